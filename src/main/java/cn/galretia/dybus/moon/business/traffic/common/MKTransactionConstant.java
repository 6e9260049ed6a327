/*
 * Holds airplane-ticket settings: a mutable refresh time, a 60*1000 expiry and a query cap of 10.
 */
package cn.galretia.dybus.moon.business.traffic.common;

public class MKTransactionConstant {

    public static long AIRPLANE_TICK_REFRESH_TIME = 0;//刷新时间
    public static final int AIRPLANE_TICK_OUTDATE_TIME = 60*1000;//机票数据过期时间
    public static final int MAX_COUNT_FOR_AIRPLANE_QUERY = 10;
}
