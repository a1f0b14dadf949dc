/*
 * Holds the platform names and the numeric result codes passed to IResponseListener. It also holds
 * mutable static app credentials, Weixin endpoints and Weibo settings that platform code reads and
 * overwrites at run time.
 */
package com.cn21.share.factory;

public class Constants {
	public static final String WEIXIN = "WEIXIN";
	public static final String QQ = "QQ";
	/**
	 * Same name as the SharedPreferences file ShareToQQ uses to store qq_openid and
	 * qq_accesstoken.
	 */
	public static final String TOKENSP = "TOKENSP";

	/**
	 * Result codes passed to IResponseListener.onResult.
	 */
	public static final int SHARE_SUCCESS = 1;
	/**
	 * Codes come in success, cancel and failed groups per operation, and GETUSER has no cancel
	 * code.
	 */
	public static final int SHARE_CANCEL = 2;
	public static final int SHARE_FAILED = 3;

	public static final int LOGIN_SUCCESS = 4;
	public static final int LOGIN_CANCEL = 5;
	public static final int LOGIN_FAILED = 6;

	public static final int LOGOUT_SUCCESS = 7;
	public static final int LOGOUT_CANCEL = 8;
	public static final int LOGOUT_FAILED = 9;

	public static final int GETUSER_SUCCESS = 10;
	public static final int GETUSER_FAILED = 11;

	public static String TIANYI_APP_ID;
	public static String TIANYI_APP_KEY;

	/**
	 * ShareToQQ overwrites these on each call from its ShareBean, so the values from the latest
	 * call apply process-wide.
	 */
	public static String QQ_APP_ID;
	public static String QQ_APP_KEY;

	public static String WEIXIN_APP_ID;
	public static String WEIXIN_APP_KEY;
	/**
	 * Each endpoint ends in '?', which leaves the query string to be appended.
	 */
	public static String WEIXIN_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?";
	public static String WEIXIN_REFRESH_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/refresh_token?";
	public static String WEIXIN_USERINFO_URL = "https://api.weixin.qq.com/sns/userinfo?";

	public static String WEIBO_APP_ID;
	public static String WEIBO_APP_KEY;
	public static String WEIBO_REDIRECT_URL;
	/**
	 * All scopes go in one comma-separated string.
	 */
	public static String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,invitation_write";

	public static final String WEIBO_KEY_SHARE_TYPE = "key_share_type";
	/** 微博客户端分享项目类型--单条分享 */
	public static final int WEIBO_SHARE_CLIENT = 1;
	/** 客户端分享项目类型--多条分享 */
	public static final int WEIBO_SHARE_ALL_IN_ONE = 2;
}
