/*
 * Stand-in for the com.allen.library RxHttpUtils library's SPCookieStore, which no registry here
 * serves: an OkHttp cookie jar that keeps the cookies of each host in SharedPreferences.
 */
package com.allen.library.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class SPCookieStore implements CookieJar {

    private final SharedPreferences prefs;

    public SPCookieStore(Context context) {
        prefs = context.getSharedPreferences("rxhttp_cookie", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> kept = new LinkedHashMap<>();
        for (Cookie cookie : load(url.host())) {
            kept.put(cookie.name() + ";" + cookie.domain() + ";" + cookie.path(), cookie);
        }
        for (Cookie cookie : cookies) {
            kept.put(cookie.name() + ";" + cookie.domain() + ";" + cookie.path(), cookie);
        }
        Set<String> values = new HashSet<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : kept.values()) {
            if (cookie.expiresAt() > now) {
                values.add(cookie.toString());
            }
        }
        prefs.edit().putStringSet(url.host(), values).apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : load(url.host())) {
            if (cookie.expiresAt() > now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private List<Cookie> load(String host) {
        List<Cookie> cookies = new ArrayList<>();
        HttpUrl hostUrl = HttpUrl.parse("http://" + host + "/");
        Set<String> values = prefs.getStringSet(host, null);
        if (hostUrl == null || values == null) {
            return cookies;
        }
        for (String value : values) {
            Cookie cookie = Cookie.parse(hostUrl, value);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
