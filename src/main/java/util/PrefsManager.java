/*
 * A singleton, created on first use, that holds the context and preferences assigned to it. prefs
 * must be set before any put, and each put uses its own editor.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Writes to the app's default SharedPreferences; MyApplication fills context and prefs.
 */
public class PrefsManager {
    private static PrefsManager instance;
    public Context context;
    public SharedPreferences prefs;

    public static PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply makes the value readable at once and saves it to disk in the background.
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
