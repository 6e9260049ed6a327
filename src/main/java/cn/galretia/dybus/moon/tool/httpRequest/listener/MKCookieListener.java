/*
 * Callback contract adding delivery of a list of cookie strings to success and failure.
 */
package cn.galretia.dybus.moon.tool.httpRequest.listener;

import java.util.ArrayList;

/**
 * <b>类名称：</b>MKCookieListener<br>
 * <b>类描述：</b>: Cookie统一返回接口<br>
 */
public interface MKCookieListener extends MKDataListener {
	void onCookie(ArrayList<String> cookie);
}
