package com.smart.sdk.rtc.icloud.api.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the SDK's own SharedPreferences file.
 */
public final class PrefsStore {

    private PrefsStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rtc_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
