/*
 * Base callback pair reporting a request's result or error as untyped objects.
 */
package cn.galretia.dybus.moon.tool.httpRequest.listener;

/** 
 * <p><b>类名称：</b>MKDataListener</p>
 * <p><b>类描述：</b>请求回调</p>
 */
public interface MKDataListener {

    void onSuccess(Object responseObj);
    void onFailure(Object error);
}
