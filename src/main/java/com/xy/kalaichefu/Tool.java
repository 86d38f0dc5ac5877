package com.xy.kalaichefu;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persistent key/value cache (its own preferences file "cache"), used for the recognised
 * "vin" and the uploaded licence image "httpsfile".
 */
public class Tool {
    private static final String NAME = "cache";

    public Tool() {
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void saveCache(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * @return the stored value, or null when the key is absent
     */
    public String readCache(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public boolean containsCache(Context context, String key) {
        return prefs(context).contains(key);
    }

    public void deleteCache(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
