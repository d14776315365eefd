package com.weltazo.app.service;

/**
 * Intent extras shared between pages. One extra, KEY_TYPE, carries the int that tells a page
 * where the user came from and where to go afterwards. The values below stay clear of the ones
 * the pages use as literals (1, 2, 7 to 11, 13 to 16, 300).
 */
public class IntentKeys {

	public static final String KEY_TYPE = "type";

	/**
	 * 登录后进入“我的”页（首页第三个 tab），与账户路由 3 相同
	 */
	public static final int LOGIN = 3;

	/**
	 * 登录后只关闭登录页，回到打开它的页面
	 */
	public static final int LOGIN_PAGE_CODE = 100;

	/**
	 * 默认：登录后打开首页，首页再执行尚未完成的路由
	 */
	public static final int TYPE_LOGIN = 0;
}
