/*
 * Collects constants for third-party trades: bank account fields, a password string, sale channel
 * ids, active states and DUIZHANG result codes. Interface fields are implicitly public static
 * final.
 */
package com.weltazo.app.bean;

/**
 * 第三方交易相关常量(微财富、优酷等)
 */
public interface ThirdPartyDef {

	String ACCOUNT_BANKID_WEICAIFU = "005463252";

	String BANK_BRANCH_WEICAIFU = "微财富北京支行";

	String BANK_CITY_WEICAIFU = "上海市";

	String BANK_CODE_WEICAIFU = "105";

	String CARD_NO_WEICAIFU = "8888000088880000";

	String NO_PASS_PASSWORD = "nopass";

	/**
	 * Short.valueOf caches only -128 to 127, so for values like this one, two equal Shorts from
	 * different sources may be different objects; compare them with equals, not ==.
	 */
	Short SALE_CHANNEL_YOOLI = Short.valueOf((short) 10001);

	Short SALE_CHANNEL_WEICAIFU = Short.valueOf((short) 10021);

	Short SALE_CHANNEL_YOUKU_REGISTERED = Short.valueOf((short) 10040);

	Short SALE_CHANNEL_YOUKU_SENT_YOUKU_VIP = Short.valueOf((short) 10041);

	Short SALE_CHANNEL_YOUKU_SENT_REDEMPTION = Short.valueOf((short) 10042);

	Short ACTIVESTATE_WEICAIFU = Short.valueOf((short) 1);

	Short ACTIVESTATE_SUCCESS = Short.valueOf((short) 2);

	Short ACTIVESTATE_MOBILE_ACTIVE = Short.valueOf((short) 3);

	Short ACTIVESTATE_EMAIL_ACTIVE = Short.valueOf((short) 4);

	Short ACTIVESTATE_PASSWORD_SAVED = Short.valueOf((short) 5);

	Short DUIZHANG_SUCCESS = Short.valueOf((short) 200);

	Short DUIZHANG_FAIL = Short.valueOf((short) 999);
}
