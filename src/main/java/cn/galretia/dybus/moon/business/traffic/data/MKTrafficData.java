/*
 * Builds signed requests to a remote travel API, for coach, train and flight start stations and
 * for lines between two stations on a date. Each query method fills a plain map with access token,
 * method name, timestamp, version and any route fields, then signs it with sign(). It then copies
 * the same entries plus the signature into MKParams and sends the request through MKHttpClient.
 * The signature is the secret, then the sorted name/value pairs, then the secret again, hashed
 * with SHA-1 and turned into uppercase hex by sha1, getSHA1Digest and byte2hex. The caller
 * supplies the timestamp, and the signed value and the sent value both come from that one
 * argument.
 */
package cn.galretia.dybus.moon.business.traffic.data;

import cn.galretia.dybus.moon.tool.httpRequest.MKHttpClient;
import cn.galretia.dybus.moon.tool.httpRequest.listener.MKDataHandle;
import cn.galretia.dybus.moon.tool.httpRequest.listener.MKDataListener;
import cn.galretia.dybus.moon.tool.httpRequest.request.MKParams;
import cn.galretia.dybus.moon.tool.httpRequest.request.MKRequest;
import cn.galretia.dybus.moon.util.MKLog;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MKTrafficData {

    private static final String TAG = "MKTrafficData";

    private static final String access_url = "https://api.bm001.com/api";
    private static final String access_token = "YOUR_ACCESS_TOKEN";
    /**
     * access_secret is used only in signing and is never put into the request parameters.
     */
    private static final String access_secret = "YOUR_ACCESS_SECRET";
    /**
     * Only queryAirLines sends this as itemId, and it is part of that method's signature.
     */
    private static final String access_air_itemId = "5500301";
    private static final String access_version = "1.1";

    /**
     * These method names are sent in the "method" parameter, and each one appears in both the
     * signed map and the request params.
     */
    private static final String  query_train_start_stations = "qianmi.elife.train.stations.list";//火车票
    private static final String  query_air_start_stations = "qianmi.elife.air.stations.list";//飞机
    private static final String  query_coach_start_stations = "qianmi.elife.coach.startStations.list";//汽车票

    private static final String  query_train_lines = "qianmi.elife.train.lines.list";//火车票
    private static final String  query_air_lines = "qianmi.elife.air.lines.list";//飞机
    private static final String  query_coach_lines = "qianmi.elife.coach.lines.list";//汽车票

    /**
     * Creates a new SimpleDateFormat on each call because that class is not thread-safe. The
     * pattern gives the device's local time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String currentTimestamp() {
        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        return timestampFormat.format(calendar.getTime());
    }

    public static void queryCoachStartStations(String timestamp){
        MKLog.e("查询始发站  汽车");

        // Any field added to this signed map must also be added to params below, and the other way
        // round, or the sent signature would not match the sent values.
        Map<String, String> param = new HashMap<String, String>();
        param.put("access_token", access_token);
        param.put("method", query_coach_start_stations);
        param.put("timestamp", timestamp);
        param.put("v", access_version);

        // The signature is computed before it is put into params, so it never covers itself.
        String sign = sign(param, access_secret);

        final MKParams params = new MKParams();
        params.put("access_token", access_token);
        params.put("method", query_coach_start_stations);
        params.put("timestamp", timestamp);
        params.put("v", access_version);
        params.put("sign", sign);

        // The request is built with createGetRequest from the endpoint and params, then passed to
        // MKHttpClient.post with a String-typed MKDataHandle.
        MKRequest request = MKRequest.createGetRequest(access_url, params);
        MKHttpClient.post(request, new MKDataHandle(String.class, new MKDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        }));
    }

    /*
    * 查询城市间汽车班次
    * */
    public static void queryCoachLines(String fromStation, String toStation, String dateStr, String timestamp){
        MKLog.e("查询汽车班次");

        // The route fields date, from and to are added to both the signed map and params.
        Map<String, String> param = new HashMap<String, String>();
        param.put("access_token", access_token);
        param.put("date", dateStr);
        param.put("from", fromStation);
        param.put("method", query_coach_lines);
        param.put("timestamp", timestamp);
        param.put("to", toStation);
        param.put("v", access_version);
        String sign = sign(param, access_secret);

        final MKParams params = new MKParams();
        params.put("access_token", access_token);
        params.put("date", dateStr);
        params.put("from", fromStation);
        params.put("method", query_coach_lines);
        params.put("timestamp", timestamp);
        params.put("to", toStation);
        params.put("v", access_version);
        params.put("sign", sign);

        MKRequest request = MKRequest.createGetRequest(access_url, params);
        MKHttpClient.post(request, new MKDataHandle(String.class, new MKDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        }));
    }

    public static void queryTrainStartStations(String timestamp){
        MKLog.e("查询始发站  火车票");

        // Start-station queries sign only access_token, method, timestamp and v; the line queries
        // add date, from and to.
        Map<String, String> param = new HashMap<String, String>();
        param.put("access_token", access_token);
        param.put("method", query_train_start_stations);
        param.put("timestamp", timestamp);
        param.put("v", access_version);

        String sign = sign(param, access_secret);

        final MKParams params = new MKParams();
        params.put("access_token", access_token);
        params.put("method", query_train_start_stations);
        params.put("timestamp", timestamp);
        params.put("v", access_version);
        params.put("sign", sign);

        MKRequest request = MKRequest.createGetRequest(access_url, params);
        MKHttpClient.post(request, new MKDataHandle(String.class, new MKDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        }));

    }

    /*
    * 查询城市间火车班次
    * */
    public static void queryTrainLines(String fromStation, String toStation, String dateStr, String timestamp){
        MKLog.e("查询火车班次");

        // Same layout as queryCoachLines, using the train-lines method name; from, to and date are
        // signed and sent unchanged.
        Map<String, String> param = new HashMap<String, String>();
        param.put("access_token", access_token);
        param.put("date", dateStr);
        param.put("from", fromStation);
        param.put("method", query_train_lines);
        param.put("timestamp", timestamp);
        param.put("to", toStation);
        param.put("v", access_version);
        String sign = sign(param, access_secret);

        final MKParams params = new MKParams();
        params.put("access_token", access_token);
        params.put("date", dateStr);
        params.put("from", fromStation);
        params.put("method", query_train_lines);
        params.put("timestamp", timestamp);
        params.put("to", toStation);
        params.put("v", access_version);
        params.put("sign", sign);

        MKRequest request = MKRequest.createGetRequest(access_url, params);
        MKHttpClient.post(request, new MKDataHandle(String.class, new MKDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        }));
    }

    public static void queryAirStartStations(String timestamp){
        MKLog.e("查询始发站  飞机");

        Map<String, String> param = new HashMap<String, String>();
        param.put("access_token", access_token);
        param.put("method", query_air_start_stations);
        param.put("timestamp", timestamp);
        param.put("v", access_version);

        String sign = sign(param, access_secret);

        final MKParams params = new MKParams();
        params.put("access_token", access_token);
        params.put("method", query_air_start_stations);
        params.put("timestamp", timestamp);
        params.put("v", access_version);
        params.put("sign", sign);

        MKRequest request = MKRequest.createGetRequest(access_url, params);
        MKHttpClient.post(request, new MKDataHandle(String.class, new MKDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        }));

    }

    /*
    * 查询城市间飞机班次
    * */
    public static void queryAirLines(String fromStation, String toStation, String dateStr,String timestamp){
        MKLog.e("查询飞机班次");

        // Differs from the coach and train line queries only by the extra itemId field, which is
        // both signed and sent.
        Map<String, String> param = new HashMap<String, String>();
        param.put("access_token", access_token);
        param.put("date", dateStr);
        param.put("from", fromStation);
        param.put("itemId", access_air_itemId);
        param.put("method", query_air_lines);
        param.put("timestamp", timestamp);
        param.put("to", toStation);
        param.put("v", access_version);
        String sign = sign(param, access_secret);

        final MKParams params = new MKParams();
        params.put("access_token", access_token);
        params.put("date", dateStr);
        params.put("from", fromStation);
        params.put("itemId", access_air_itemId);
        params.put("method", query_air_lines);
        params.put("timestamp", timestamp);
        params.put("to", toStation);
        params.put("v", access_version);
        params.put("sign", sign);

        MKRequest request = MKRequest.createGetRequest(access_url, params);
        MKHttpClient.post(request, new MKDataHandle(String.class, new MKDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        }));
    }

    /**
     * 签名
     * string = 密钥的值 +
     *          按名称排序后的请求参数name和请求参数value +
     *          密钥的值
     * 对该字符串取SHA-1，结果为大写十六进制
     */
    public static String sign(Map<String, String> param, String access_secret) {
        // Returns null for a null map and "" if hashing throws. Otherwise it returns 40 uppercase
        // hex characters, because SHA-1 gives 20 bytes.
        String sign = "";
        if (param == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        List<String> paramNames = new ArrayList<String>(param.size());
        paramNames.addAll(param.keySet());
        // Names are sorted in String natural order, so the joined text does not depend on HashMap
        // iteration order. For example, with secret S and {v=1.1, method=m} the text is S +
        // "methodm" + "v1.1" + S.
        Collections.sort(paramNames);
        sb.append(access_secret);
        for (String paramName : paramNames) {
            // Names and values are joined with no separator, and a null value is appended as the
            // text "null".
            sb.append(paramName).append(param.get(paramName));
        }
        sb.append(access_secret);
        try {
            sign = sha1(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sign;
    }


    /**
     * Throws IOException only when the digest cannot be produced, as wrapped by getSHA1Digest.
     */
    public static String sha1(String str)throws IOException{
        return byte2hex(getSHA1Digest(str));
    }
    /**
     * 二进制转字符串
     */
    private static String byte2hex(byte[] b) {
        StringBuilder sign = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // & 0xFF removes the sign extension of negative bytes, so -1 gives "ff" rather than
            // "ffffffff". A single digit such as "a" for 10 is padded to "0A", so each byte yields
            // exactly two characters.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                sign.append("0");
            }
            sign.append(hex.toUpperCase());
        }
        return sign.toString();
    }
    private static byte[] getSHA1Digest(String data)throws IOException {
        byte[] bytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // Hashes the UTF-8 bytes, so non-ASCII names or values hash the same whatever the
            // device's default charset. If no SHA-1 provider is available, the error is raised as
            // an IOException.
            bytes = md.digest(data.getBytes("utf-8"));

        } catch (GeneralSecurityException gse) {
            throw new IOException(gse);
        }
        return bytes;
    }

}
