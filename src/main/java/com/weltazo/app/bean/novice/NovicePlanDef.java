/*
 * Gathers the numeric constants for novice plans: the investment record status codes in ascending
 * order, the amount bounds and the daily lock cut-off time of 14:59:59.
 */
package com.weltazo.app.bean.novice;

public class NovicePlanDef {
    // 定义投资记录状态：100初始化，200记录已锁定，300已结算未记账，350已经记账
    public static final short INVEST_RECORD_STATUS_INIT = 100;
    public static final short INVEST_RECORD_STATUS_INVEST=200;
    public static final short INVEST_RECORD_STATUS_SETTLED = 300;
    public static final short INVEST_RECORD_STATUS_ACCOUNTED = 350;

    // 定义：投资的最小金额，最大金额
    public static final short INVEST_MIN_AMOUNT = 100;
    public static final short INVEST_MAX_AMOUNT = 200;

    // 每期锁定时间截止到：14时59分59秒
    public static final int LOCK_CUF_OFF_TIME_HOUR = 14;
    public static final int LOCK_CUF_OFF_TIME_MINUTE = 59;
    public static final int LOCK_CUF_OFF_TIME_SECOND =59;
}
