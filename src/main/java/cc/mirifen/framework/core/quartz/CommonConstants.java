/*
 * Shared constants for status codes, session and cookie keys, WeChat OAuth scopes, page-build
 * template paths and order timing.
 */
package cc.mirifen.framework.core.quartz;

public class CommonConstants {
	/** 正常 */
	public static final int STATUS_OK = 1;
	/** 错误 */
	public static final int STATUS_FAIL = -1;
	
	/** 加密用的盐 */
	public static final String slat = "SALT_PLACEHOLDER";

 
	/** spring在application中放置的consumer的key */
	public static final String applicationContextKey = "applicationContextKey";
	/**
	 * 登陆用户信息
	 */
	public static final String SESSION_NAME_USER_SOURCE = "__SESSION_NAME_USER_SOURCE";
	/**
	 * Three distinct key names for the platform id; a value stored under one is not found under
	 * the others.
	 */
	public static final String PLATFORM_ID_KEY = "userTerminal";
	public static final String PLATFORM_ID_KEY_NEW = "platformIdKey";
	public static final String PLATFORM_ID_KEY_NEW_JR = "platFormId";
	/**
	 * Cookie lifetime in seconds: 60*60*24 = 86400, one day.
	 */
	public static final int COOKIE_MAX_AGE = 60*60*24;

	/** 静默：表示返回的是OPENID */
	public static final String weixin_scope_snsapi_base = "snsapi_base";

	/** 获取用户信息：表示返回的是全信息 */
	public static final String weixin_scope_snsapi_userinfo = "snsapi_userinfo";

	/**
	 * Limit of 5 for failed password attempts, going by its name.
	 */
	public static final int password_fail_count = 5;



	/**
	 * 下单多久后执行订单未支付取消操作
	 */
	public static final int orderCancelTime = 60 * 10;

	/**
	 * 模板文件地址
	 */
	public static final String pageBuildPath = "/template/pagebuild/";

	/**
	 * 微页面模块地址
	 */
	public static final String moduleBuildPath = "/module/pagebuild/";

	/**
	 * 禁止取消订单的时间（提前小票打印结束多少分钟）
	 */
	public static final int orderCanCancelTime = 10;
}
