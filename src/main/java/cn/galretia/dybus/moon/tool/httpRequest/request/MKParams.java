package cn.galretia.dybus.moon.tool.httpRequest.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p><b>类名称：</b>MKParams</p>
 * <p><b>类描述：</b>请求参数，按放入顺序保存</p>
 */
public class MKParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * A value may be null; it is then sent as an empty value. A key put twice keeps the last value.
     */
    public void put(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
