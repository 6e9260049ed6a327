/*
 * Runs process-wide setup for the Android app. A static block registers default header and footer
 * factories for SmartRefreshLayout. onCreate stores the instance in a static field and builds the
 * shared HTTP client for RxHttpUtils, whose requests carry a device header and the stored token.
 * An interceptor saves any token the server returns into default shared preferences, and
 * onTerminate finishes the recorded activities before exiting the process.
 */
package cn.galretia.dybus.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.galretia.dybus.R;
import cn.galretia.dybus.utils.PreferencesUtils;

import com.allen.library.RxHttpUtils;
import com.allen.library.config.OkHttpConfig;
import com.allen.library.cookie.store.SPCookieStore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class AppContext extends Application {
    /**
     * Set in onCreate and null before that runs, so getInstance returns null to any caller that
     * comes earlier.
     */
    public static AppContext mContext;

    static {
        //设置全局默认配置（优先级最低，会被其他设置覆盖）
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // Runs each time a refresh layout needs a header. It sets primary colours on that
            // layout before returning a new classic header.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.train_toolbar, android.R.color.white);//全局设置主题颜色
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    /**
     * Receives each activity passed to addActivity, so that onTerminate can walk the list and
     * finish them.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    public static AppContext getInstance() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before initHttp, because getToken and saveToken reach preferences
        // through mContext.
        mContext = this;
        initHttp();
    }

    /**
     * Filled by initHttp. The token stored here is the string read at that moment; saveToken
     * writes only to preferences and does not update this map.
     */
    Map<String, Object> headerMaps = new HashMap<>();

    /**
     * 初始化okhttp
     */
    public void initHttp() {
        headerMaps.put("device", "android");
        headerMaps.put("X-Auth-Token", getToken());
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

        //日志显示级别（不输出请求头和请求体，避免token和密码进入日志）
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        //保存响应头中返回的token
        Interceptor headerInterceptor =
                chain -> {
                    // Proceeds first so the response exists, then reads its X-Auth-Token header. A
                    // missing or empty header leaves the saved token unchanged.
                    Response originalResponse = chain.proceed(chain.request());
                    if (!TextUtils.isEmpty(originalResponse.header("X-Auth-Token"))) {
                        saveToken(originalResponse.header("X-Auth-Token"));
                    }
                    return originalResponse;
                };
        // The client built here is handed to RxHttpUtils below, and the relative paths in BusApi
        // resolve against the base URL set there.
        OkHttpClient okHttpClient = new OkHttpConfig.Builder(this)
                .setHeaders(headerMaps)//设置请求头信息
                .setCache(true)//设置缓存配置
                .setAddInterceptor(loggingInterceptor)//设置拦截器

                .setAddInterceptor(headerInterceptor)//设置拦截器

                .setCookieType(new SPCookieStore(this))//持久化cookie配置
                .setReadTimeout(10)//全局的读取超时时间
                .setWriteTimeout(10)//全局的写入超时时间
                .setConnectTimeout(10)//全局的连接超时时间
                .setDebug(false)//关闭debug
                .build();

        //----------配置baseHost以及初始化okhttp客户端----------
        RxHttpUtils.getInstance().init(this)
                .config()
                .setBaseUrl("https://transit.example:2888/dybus/")
                .setOkClient(okHttpClient);
    }


    //存token
    private static final String KEY_TOKEN = "key_token";

    /**
     * 存token
     */
    public void saveToken(String token) {
        // Writes to the default preferences under KEY_TOKEN. apply updates memory at once and
        // writes to disk later, so a getToken call made right after still sees the new value.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        sharedPreferences.edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * 获取token
     */
    public String getToken() {
        PreferencesUtils.getString(this, KEY_TOKEN, "");
        // Reads the same default preferences that saveToken writes, and returns the empty string
        // when no token has been saved.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sharedPreferences.getString(KEY_TOKEN, "");
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Finishes the recorded activities in the order they were added; System.exit comes after,
        // so every finish call is made before the process ends.
        for (Activity activity : activities) {
            activity.finish();
        }
        System.exit(0);
    }
}
