/*
 * A singleton, created on first use, that hands out PrefsManager's SharedPreferences for reading.
 */
package util;

import android.content.SharedPreferences;

/**
 * Reads the same default SharedPreferences that PrefsManager writes.
 */
public class Preferences {
    private static Preferences instance;
    public SharedPreferences sharedPreferences;

    public static Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        // Copied again on every call, so it follows PrefsManager's prefs even if they are replaced
        // later.
        instance.sharedPreferences = PrefsManager.getInstance().prefs;
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }
}
