/*
 * A plain login result with public fields.
 */
package cn.com.chinatelecom.account.lib.apk;

/** Stand-in for the carrier account SDK's login result (sign-in service stand-in). */
public class AuthResult {
	/** 0 is success; anything else is the SDK's error code. */
	public int result;
	public String accessToken;
	/** Seconds, as text. */
	public String atExpiresIn;
	public String errorDescription;
	public AccountInfo accountInfo = new AccountInfo();

	public static class AccountInfo {
		public String openId;
		public String nickName;
		public String userIconUrl;
	}
}
