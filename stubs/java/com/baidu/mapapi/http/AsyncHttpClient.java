// Stand-in for the Baidu map SDK's AsyncHttpClient (no SDK here): a real GET through OkHttp, its
// reply body (2xx) or failure handed to the handler on OkHttp's thread.
package com.baidu.mapapi.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AsyncHttpClient {

    /** Receives the reply of one request. */
    public abstract static class ResponseHandler {

        public abstract void onSuccess(String body);

        /** httpStatus is the reply's status, or -1 when no reply came. */
        public abstract void onFailure(int httpStatus, Throwable error);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public void get(String url, final ResponseHandler handler) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            handler.onFailure(-1, e);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.onFailure(-1, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        handler.onSuccess(body == null ? "" : body.string());
                    } else {
                        handler.onFailure(response.code(), null);
                    }
                } catch (IOException e) {
                    handler.onFailure(-1, e);
                }
            }
        });
    }
}
