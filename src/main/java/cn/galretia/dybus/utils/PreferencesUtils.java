/*
 * Static get and put helpers over the default SharedPreferences, keyed by string. Each call looks
 * the store up again through prefs, so callers can pass any Context and no Context is kept between
 * calls.
 */
package cn.galretia.dybus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default SharedPreferences, the same store that AppContext and
 * StationDetailActivity read directly.
 */
public class PreferencesUtils {

    /**
     * Nothing is cached here. Every helper below goes through this lookup, so all of them read and
     * write one shared store.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Null when the key is not stored.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    /**
     * defaultValue comes back when the key is absent. A key stored under another type makes
     * SharedPreferences throw ClassCastException instead.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getString right after this already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // As with strings, a key stored as another type throws rather than yielding defaultValue.
        return prefs(context).getInt(key, defaultValue);
    }
}
