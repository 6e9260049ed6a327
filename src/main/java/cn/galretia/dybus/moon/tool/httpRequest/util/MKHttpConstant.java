/*
 * Integer status codes: the negative values mark local failures such as network, empty response or
 * parsing, and 200 marks success.
 */
package cn.galretia.dybus.moon.tool.httpRequest.util;

/** 
 * <p><b>类名称：</b>MKHttpConstant</p>
 * <p><b>类描述：</b>请求常量</p>
 */
public class MKHttpConstant {

    public static final int JSON_ERROR = -3;  // json解析失败
    public static final int RESPONSE_NULL = -2;  // 服务器返回空
    public static final int NETWORK_ERROR = -1;  // 网络请求失败
    public static final int MODEL_ERROR = -4 ; // model 类解析错误
    public static final int RESULT_OK = 200;  // 网络拿到请求

}
