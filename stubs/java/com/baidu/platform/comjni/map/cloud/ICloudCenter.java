// Stand-in for the Baidu map SDK's cloud search engine interface (no SDK here): what the engine
// class a (src/main/java) implements: set the listener, then send a search (a), a detail search
// (b) or a cloud reverse geocode (c) request URL.
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

public interface ICloudCenter {

    void a(CloudListener listener);

    boolean a(String url);

    boolean b(String url);

    boolean c(String url);
}
