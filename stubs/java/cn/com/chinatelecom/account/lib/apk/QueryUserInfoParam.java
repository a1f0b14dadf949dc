/*
 * Immutable holder of token, key and id.
 */
package cn.com.chinatelecom.account.lib.apk;

/** Stand-in for the carrier account SDK's user-info query parameters (sign-in service stand-in). */
public class QueryUserInfoParam {
	public final String accessToken;
	public final String appKey;
	public final String appId;

	public QueryUserInfoParam(String accessToken, String appKey, String appId) {
		this.accessToken = accessToken;
		this.appKey = appKey;
		this.appId = appId;
	}
}
