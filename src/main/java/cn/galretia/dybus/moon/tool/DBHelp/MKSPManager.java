package cn.galretia.dybus.moon.tool.DBHelp;

import android.content.Context;
import android.content.SharedPreferences;

import cn.galretia.dybus.common.AppContext;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Small settings kept in one SharedPreferences file of the app, reached through getInstance. The
 * file is looked up on every call through AppContext, so a new Application sees its own file.
 */
public class MKSPManager {
    private static final String SP_NAME = "mk_sp_manager";

    private static final String KEY_REQUEST_LOCATION_PERMISSION = "is_request_location_permission";
    private static final String KEY_REQUEST_CAMERA_PERMISSION = "is_request_camera_permission";
    private static final String KEY_REQUEST_IMAGE_PERMISSION = "is_request_image_permission";
    private static final String KEY_REQUEST_STORAGE_PERMISSION = "is_request_storage_permission";

    private static final MKSPManager instance = new MKSPManager();

    public static MKSPManager getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return AppContext.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * The names in a stored history "A,B;C,D" (routes separated by ';', their two ends by ','),
     * each once, in the order first met: [A, B, C, D]. Empty when nothing is stored.
     */
    public ArrayList<String> getHisData(String key) {
        Set<String> names = new LinkedHashSet<>();
        for (String route : getString(key, "").split(";")) {
            for (String name : route.split(",")) {
                String trimmed = name.trim();
                if (!trimmed.isEmpty()) {
                    names.add(trimmed);
                }
            }
        }
        return new ArrayList<>(names);
    }

    /**
     * Whether the location permission has been asked for once already.
     */
    public boolean isRequestLocationPermission() {
        return getBoolean(KEY_REQUEST_LOCATION_PERMISSION, false);
    }

    public boolean isRequestCameraPermission() {
        return getBoolean(KEY_REQUEST_CAMERA_PERMISSION, false);
    }

    public boolean isRequestImagePermission() {
        return getBoolean(KEY_REQUEST_IMAGE_PERMISSION, false);
    }

    public boolean isRequestStoragePermission() {
        return getBoolean(KEY_REQUEST_STORAGE_PERMISSION, false);
    }
}
