package config;

import android.content.SharedPreferences;

import util.Preferences;

/**
 * What the back end has accepted so far, as RequestManager recorded it under each request's tag.
 */
public class AppConfig {
    private static AppConfig instance;
    public boolean deviceRegistered;
    public boolean infoSynced;

    /**
     * The flags are read again on every call, so a tag stored since the last call shows up.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        SharedPreferences prefs = Preferences.getInstance().sharedPreferences;
        // reg_device and info_sync are the request tags these flags mirror.
        instance.deviceRegistered = prefs.getBoolean("reg_device", false);
        instance.infoSynced = prefs.getBoolean("info_sync", false);
        return instance;
    }
}
