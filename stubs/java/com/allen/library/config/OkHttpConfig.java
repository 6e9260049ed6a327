/*
 * Stand-in for the com.allen.library RxHttpUtils library's OkHttpConfig, which no registry here
 * serves: a builder that turns the app's settings (headers, interceptors, cookie store, cache,
 * timeouts in seconds) into an OkHttpClient.
 */
package com.allen.library.config;

import android.content.Context;

import com.allen.library.cookie.store.SPCookieStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpConfig {

    public static class Builder {
        private static final long CACHE_SIZE = 10 * 1024 * 1024;

        private final Context context;
        private final Map<String, Object> headers = new LinkedHashMap<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private boolean cache;
        private SPCookieStore cookieStore;
        private long readTimeout = 10;
        private long writeTimeout = 10;
        private long connectTimeout = 10;
        private boolean debug;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setHeaders(Map<String, Object> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public Builder setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder setAddInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder setCookieType(SPCookieStore cookieStore) {
            this.cookieStore = cookieStore;
            return this;
        }

        public Builder setReadTimeout(long seconds) {
            readTimeout = seconds;
            return this;
        }

        public Builder setWriteTimeout(long seconds) {
            writeTimeout = seconds;
            return this;
        }

        public Builder setConnectTimeout(long seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public OkHttpClient build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS);
            final Map<String, Object> fixedHeaders = new LinkedHashMap<>(headers);
            if (!fixedHeaders.isEmpty()) {
                builder.addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    for (Map.Entry<String, Object> header : fixedHeaders.entrySet()) {
                        if (header.getValue() != null) {
                            request.header(header.getKey(), String.valueOf(header.getValue()));
                        }
                    }
                    return chain.proceed(request.build());
                });
            }
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            if (debug) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }
            if (cookieStore != null) {
                builder.cookieJar(cookieStore);
            }
            if (cache) {
                builder.cache(new Cache(new File(context.getCacheDir(), "rxHttpCache"), CACHE_SIZE));
            }
            return builder.build();
        }
    }
}
