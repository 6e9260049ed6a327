/*
 * Builds signed request URLs for cloud search, detail search and cloud reverse geocoding, sends
 * them as GET requests through an async HTTP client, and reports results or error codes to one
 * registered CloudListener. Each public request method first sets requestType and withToken, then
 * buildRequestUrl appends the optional token, phone info and a sign, and sendRequest queues the
 * GET with a b built around this instance. f parses a JSON reply body into the result type chosen
 * by requestType. Every listener read and write is guarded by lock a.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.mapsdkplatform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class a implements ICloudCenter {

	String h;
	private int requestType;
	private boolean withToken = true;
	/**
	 * No shown method changes withSign, so every built URL gets a sign.
	 */
	private boolean withSign = true;
	private CloudListener listener;
	/**
	 * Guards listener so the setter and callbacks never use it at the same time.
	 */
	protected final Lock a = new ReentrantLock();
	private AsyncHttpClient httpClient;
	Handler g = new Handler(Looper.getMainLooper());

	/**
	 * init
	 */
	public a() {
		httpClient = new AsyncHttpClient();
	}

	/**
	 * 回调错误结果，传入错误码
	 */
	private void a(int httpStatus) {
		// requestType holds the request type set by the last a(String), b or c call, so an error is
		// sent to the listener method for that request type with an empty result.
		switch (requestType) {
		case 10001:
			final CloudSearchResult searchResult = new CloudSearchResult();
			a.lock();
			try {
				if (listener != null) {
					listener.onGetSearchResult(searchResult, httpStatus);
				}
			} finally {
				a.unlock();
			}
			break;
		case 10002:
			final DetailSearchResult detailRes = new DetailSearchResult();
			a.lock();
			try {
				if (listener != null) {
					listener.onGetDetailSearchResult(detailRes, httpStatus);
				}
			} finally {
				a.unlock();
			}
			break;
		case 10003:
			final CloudRgcResult rgcResult = new CloudRgcResult();
			a.lock();
			try {
				if (listener != null) {
					listener.onGetCloudRgcResult(rgcResult, httpStatus);
				}
			} finally {
				a.unlock();
			}
			break;
		}
	}

	/*
	 * 是否在主线程
	 */
	final boolean a() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Returns false only for a null URL, which buildRequestUrl gives for empty input or a missing
	 * token; true means the GET was queued, not that it succeeded.
	 */
	private boolean sendRequest(String url) {
		if (url == null) {
			return false;
		}

		httpClient.get(url, new b(this));
		return true;
	}

	private String buildRequestUrl(String url) {
		// Null or empty input returns null with no listener callback, unlike a missing token
		// below.
		if (url == null || url.equals("")) {
			return null;
		}
		// 检查token
		String token = HttpClient.getAuthToken();
		if (token == null) {
			// The error goes to the listener method matching the requestType set just before this
			// call.
			a(-4);
			return null;
		}
		// withToken is set true only by c, so only those requests carry the token.
		if (withToken) {
			token = AppMD5.encodeUrlParamsValue(token);
			url += "&token=" + token;
		}
		url += HttpClient.getPhoneInfo();
		// sign验证
		if (withSign) {
			// The sign is computed over the encoded query after token and phone info are appended,
			// so any parameter added after this point would not be covered by it.
			Uri uri = Uri.parse(url);
			uri = uri.buildUpon().build();
			String query = uri.getEncodedQuery();
			String md5 = AppMD5.getSignMD5String(query);
			url += "&sign=" + md5;
		}

		return url;
	}

	final void f(String json) {
		JSONObject jsonObject = null;
		try {
			// An unparsable body is dropped without any listener callback.
			jsonObject = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}

		// requestType is read again here when the reply is handled, so it has to name the same
		// request type that sent it.
		switch (requestType) {
		case 10001:
			final CloudSearchResult searchResult = new CloudSearchResult();
			try {
				// A parse failure still delivers the partly filled result with whatever status it
				// holds.
				searchResult.parseFromJSON(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			a.lock();
			try {
				if (listener != null) {
					listener.onGetSearchResult(searchResult, searchResult.status);
				}
			} finally {
				a.unlock();
			}
			break;
		case 10002:
			final DetailSearchResult detailSearchResult = new DetailSearchResult();
			try {
				detailSearchResult.parseFromJSON(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			a.lock();
			try {
				if (listener != null) {
					listener.onGetDetailSearchResult(detailSearchResult, detailSearchResult.status);
				}
			} finally {
				a.unlock();
			}
			break;
		case 10003:
			final CloudRgcResult rgcResult = new CloudRgcResult();
			try {
				rgcResult.parseFromJSON(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			a.lock();
			try {
				if (listener != null) {
					listener.onGetCloudRgcResult(rgcResult, rgcResult.status);
				}
			} finally {
				a.unlock();
			}
			break;
		}
	}

	@Override
	public void a(CloudListener listener) {
		a.lock();
		this.listener = listener;
		a.unlock();
	}

	// 云检索请求
	@Override
	public boolean a(String url) {
		// requestType and withToken must be set before buildRequestUrl, which reads withToken and
		// may report an error through requestType.
		requestType = 10001;
		withToken = false;
		url = buildRequestUrl(url);
		return sendRequest(url);
	}

	// 详情检索请求
	@Override
	public boolean b(String url) {
		requestType = 10002;
		withToken = false;
		url = buildRequestUrl(url);
		return sendRequest(url);
	}

	// 云逆地理编码请求
	@Override
	public boolean c(String url) {
		requestType = 10003;
		withToken = true;
		url = buildRequestUrl(url);
		return sendRequest(url);
	}
}
