package app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import funs.games.bean.SongFile;
import funs.games.bean.SongSheet;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import util.Preferences;
import util.PrefsManager;

/**
 * Process-wide holders. appContext must be set before getBaseParams or findSongFile runs, since
 * both read through it.
 */
public class AppGlobals {
    public static Context appContext;
    public static SoundPlayer soundPlayer;

    /**
     * The fields every request to the back end carries: this install's device id (made once and
     * kept), the app's package and its version.
     */
    public static Map<String, String> getBaseParams() {
        SharedPreferences prefs = Preferences.getInstance().sharedPreferences;
        // Only the first call makes an id and stores it, so every later call sends the same one.
        String deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            PrefsManager.getInstance().putString("device_id", deviceId);
        }
        Map<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("package_name", appContext.getPackageName());
        // When the package cannot be found, version_name is left out and the other fields are
        // still returned.
        try {
            params.put("version_name", appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The song stored at assetPath under "jsongs/", or null when there is none.
     */
    public static SongFile findSongFile(String assetPath) {
        // Only assets under jsongs/ count as songs. Null and other paths give null without reading
        // anything.
        if (assetPath == null || !assetPath.startsWith("jsongs/")) {
            return null;
        }
        SongSheet sheet = SongSheet.read(appContext, assetPath);
        return sheet == null ? null : new SongFile(sheet.name, assetPath);
    }
}
