/*
 * Stand-in for the com.allen.library RxHttpUtils library, which no registry here serves: the entry
 * point that keeps the app's base URL and OkHttpClient and builds Retrofit services from them
 * (Retrofit + OkHttp + the RxJava2 call adapter do the work).
 */
package com.allen.library;

import android.app.Application;
import android.content.Context;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RxHttpUtils {

    private static final RxHttpUtils INSTANCE = new RxHttpUtils();

    private static Application context;
    private String baseUrl;
    private OkHttpClient okClient;
    private Retrofit retrofit;

    private RxHttpUtils() {
    }

    public static RxHttpUtils getInstance() {
        return INSTANCE;
    }

    public RxHttpUtils init(Application app) {
        context = app;
        return this;
    }

    public RxHttpUtils config() {
        return this;
    }

    public synchronized RxHttpUtils setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        retrofit = null;
        return this;
    }

    public synchronized RxHttpUtils setOkClient(OkHttpClient okClient) {
        this.okClient = okClient;
        retrofit = null;
        return this;
    }

    /** The application given to init, for the library's own toasts. */
    public static Context getContext() {
        return context;
    }

    public static <T> T createApi(Class<T> cls) {
        return INSTANCE.retrofit().create(cls);
    }

    private synchronized Retrofit retrofit() {
        if (retrofit == null) {
            // Plain strings first, so Observable<String> endpoints get the body as it is.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okClient != null ? okClient : new OkHttpClient())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
