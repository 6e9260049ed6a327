/*
 * Request constants: page size 100, plus the key, sign and company code that MKTrafficApi writes
 * into train requests.
 */
package cn.galretia.dybus.moon.common;

public class MKConstant {
    /**
     * url地址中的key
     */
    public static final String KEY = "";

    /**
     * 每页条数
     */
    public static final int PAGESIZE = 100;

    /**
     * 签名
     */
    public static final String SIGN = "";

    /**
     * 公司编码
     */
    public static final String COMPANYCODE = "";


}
