package cn.galretia.dybus.moon.tool.httpRequest;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cn.galretia.dybus.moon.tool.httpRequest.listener.MKDataHandle;
import cn.galretia.dybus.moon.tool.httpRequest.request.MKRequest;
import cn.galretia.dybus.moon.tool.httpRequest.util.MKHttpConstant;
import cn.galretia.dybus.moon.util.MKLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * <p><b>类名称：</b>MKHttpClient</p>
 * <p><b>类描述：</b>异步网络请求，结果在主线程回调</p>
 */
public class MKHttpClient {

    private static final String TAG = "MKHttpClient";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final Gson gson = new Gson();

    /**
     * Sends the request on OkHttp's own threads and returns at once, so it may be called from any
     * thread. The listener is always called on the main thread. A handle whose class is null or
     * String gets the raw body; any other class gets the body parsed by Gson into that class.
     * Failures carry an MKHttpConstant code (an Integer): NETWORK_ERROR when the call fails or the
     * server answers with an error status, RESPONSE_NULL for an empty body, JSON_ERROR when the
     * body is not JSON of that shape, MODEL_ERROR when no model comes out of it.
     */
    public static void post(MKRequest request, final MKDataHandle handle) {
        MKLog.i(TAG, request.getRequest().url().toString());
        client.newCall(request.getRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MKLog.e(TAG, "onFailure " + e);
                deliverFailure(handle, MKHttpConstant.NETWORK_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    ResponseBody responseBody = response.body();
                    if (!response.isSuccessful()) {
                        MKLog.e(TAG, "HTTP " + response.code());
                        deliverFailure(handle, MKHttpConstant.NETWORK_ERROR);
                        return;
                    }
                    body = responseBody == null ? null : responseBody.string();
                } catch (IOException e) {
                    deliverFailure(handle, MKHttpConstant.NETWORK_ERROR);
                    return;
                } finally {
                    response.close();
                }
                if (body == null || body.trim().length() == 0) {
                    deliverFailure(handle, MKHttpConstant.RESPONSE_NULL);
                    return;
                }
                if (handle.mClass == null || handle.mClass == String.class) {
                    deliverSuccess(handle, body);
                    return;
                }
                Object model;
                try {
                    model = gson.fromJson(body, handle.mClass);
                } catch (JsonParseException e) {
                    MKLog.e(TAG, "JSON_ERROR " + e);
                    deliverFailure(handle, MKHttpConstant.JSON_ERROR);
                    return;
                } catch (RuntimeException e) {
                    MKLog.e(TAG, "MODEL_ERROR " + e);
                    deliverFailure(handle, MKHttpConstant.MODEL_ERROR);
                    return;
                }
                if (model == null) {
                    deliverFailure(handle, MKHttpConstant.MODEL_ERROR);
                    return;
                }
                deliverSuccess(handle, model);
            }
        });
    }

    private static void deliverSuccess(final MKDataHandle handle, final Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handle.mListener.onSuccess(result);
            }
        });
    }

    private static void deliverFailure(final MKDataHandle handle, final int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handle.mListener.onFailure(code);
            }
        });
    }
}
