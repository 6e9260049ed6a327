package cn.galretia.dybus.moon.tool.httpRequest.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * <p><b>类名称：</b>MKRequest</p>
 * <p><b>类描述：</b>封装一次网络请求</p>
 */
public class MKRequest {

    private final Request request;

    private MKRequest(Request request) {
        this.request = request;
    }

    /**
     * Builds a GET to url with the params appended as a query string, url?k=v&amp;k2=v2, each value
     * URL-encoded as UTF-8 (Chinese station names included). A null value is sent as "k=".
     */
    public static MKRequest createGetRequest(String url, MKParams params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return new MKRequest(new Request.Builder().url(builder.build()).get().build());
    }

    public Request getRequest() {
        return request;
    }
}
