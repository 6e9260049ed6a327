// Stand-in for the Baidu location SDK's LocationClient (no device here): reports a fixed position
// taken from system properties, on the main thread, at start() and then every scan span until
// stop(). Properties (BD09LL): stub.location.lat, stub.location.lng, stub.location.city; by
// default a point in the middle of 丹阳市.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the SDK, whose fixes come from the device, the constructor ignores its context, and a
 * property that is blank or not a number falls back to its default. The radius is a fixed 10 or
 * 40, set by the GPS flag, and fix IDs count up across all clients.
 */
public class LocationClient {

    private static final double DEFAULT_LAT = 32.0005;
    private static final double DEFAULT_LNG = 119.5790;
    private static final String DEFAULT_CITY = "丹阳市";

    private static int fixCount;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = makeFix();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation makeFix() {
        double lat = doubleProperty("stub.location.lat", DEFAULT_LAT);
        double lng = doubleProperty("stub.location.lng", DEFAULT_LNG);
        String city = System.getProperty("stub.location.city", DEFAULT_CITY);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // 61 is a satellite fix and 161 a network fix.
        int locType = option.openGps ? 61 : 161;
        boolean address = option.isNeedAddress;
        return new BDLocation(time, String.valueOf(++fixCount), locType, lat, lng, option.openGps ? 10f : 40f,
                address ? "中国" : null, address ? "0" : null, address ? city : null, address ? city : null,
                address ? "中国" + city : null);
    }

    private static double doubleProperty(String name, double fallback) {
        String value = System.getProperty(name);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
