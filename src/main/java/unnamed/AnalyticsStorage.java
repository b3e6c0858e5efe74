package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String key-value store of the analytics SDK over its own SharedPreferences file.
 */
public class AnalyticsStorage {

    private static final String PREFS_NAME = "io.braderix.analytics.sdk";

    private final SharedPreferences prefs;

    public AnalyticsStorage(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when the key was never written.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
