// Stand-in for the Baidu map SDK's HttpClient settings (no SDK here): the auth token, taken from
// the system property stub.baidu.token (null when unset), and the phone's description appended to
// each cloud request.
package com.baidu.mapapi.http;

import android.net.Uri;
import android.os.Build;

public class HttpClient {

    public static String getAuthToken() {
        String token = System.getProperty("stub.baidu.token");
        return token == null || token.isEmpty() ? null : token;
    }

    /** "&os=android&mb=MODEL&ov=VERSION", values URL-encoded. */
    public static String getPhoneInfo() {
        return "&os=android&mb=" + Uri.encode(String.valueOf(Build.MODEL))
                + "&ov=" + Uri.encode(String.valueOf(Build.VERSION.RELEASE));
    }
}
