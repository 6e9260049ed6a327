/*
 * Gathers endpoint constants and one API key for remote flight, train and bus queries, plus two
 * static helpers. currentTimestamp formats the present time. queryTrainLines puts the key and
 * route fields into MKParams and sends them through MKHttpClient; MKDataHandle decodes the reply
 * into MKBMTrain_json before the listener logs it. No state is kept between calls.
 */
package cn.galretia.dybus.moon.business.traffic.data_bm;

import cn.galretia.dybus.moon.business.traffic.data_bm.train.MKBMTrain_json;
import cn.galretia.dybus.moon.tool.httpRequest.MKHttpClient;
import cn.galretia.dybus.moon.tool.httpRequest.listener.MKDataHandle;
import cn.galretia.dybus.moon.tool.httpRequest.listener.MKDataListener;
import cn.galretia.dybus.moon.tool.httpRequest.request.MKParams;
import cn.galretia.dybus.moon.tool.httpRequest.request.MKRequest;
import cn.galretia.dybus.moon.util.MKLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MKBMTrafficData {

    public static final String TAG = "MKBMTrafficData";
    //apikey
    public static final String appkey = "YOUR_JISU_APPKEY";

    /**
     * 查询航班城市
     */
    public static final String query_flight_stations = "https://api.jisuapi.com/flight/city";

    /**
     * 查询航班
     */
    public static final String query_flight_lines = "https://api.jisuapi.com/flight/query";

    /**
     * 查询中转车次
     */
    public static final String query_train_lines = "https://api.jisuapi.com/train/station2s";

    /**
     * 查询沿途车次
     */
    public static final String query_train_line_station = "https://api.jisuapi.com/train/line";

    /**
     * 查询车票
     */
    public static final String query_train_ticket = "https://api.jisuapi.com/train/ticket";

    public static final String query_bus_lines = "https://api.jisuapi.com/bus/city2c";

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter is shared between threads;
     * output uses the default time zone and a 24-hour clock, as yyyy-MM-dd HH:mm:ss.
     */
    public static String currentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
    }

    /**
     * Returns nothing: the decoded reply only reaches the log, so callers get no result back. The
     * three arguments are sent unchanged.
     */
    public static void queryTrainLines(String fromStation, String toStation, String dateStr) {
        MKLog.e("查询火车路线");
        MKParams params = new MKParams();
        params.put("appkey", appkey);
        params.put("start", fromStation);
        params.put("end", toStation);
        // ishigh is always sent as "0" here; callers cannot change it.
        params.put("ishigh", "0");
        params.put("date", dateStr);
        MKHttpClient.post(MKRequest.createGetRequest(query_train_lines, params),
                new MKDataHandle(MKBMTrain_json.class, new MKDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The cast relies on MKDataHandle having decoded into the class passed to it
                // above.
                MKBMTrain_json json = (MKBMTrain_json) responseObj;
                MKLog.e("MKBMTrain_json", json.getStatus() + json.getMsg());
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        }));
    }
}
