/*
 * Seeds and reads the piano settings in the default SharedPreferences: the melody guide switch,
 * the selected song's path and a keyboard colour style.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PianoSettings {
    public static final String MELODY_GUIDE = "melody_guide";
    public static final String SELECTED_SONG = "selected_song";
    private static final String DEFAULTS_SET = "_has_set_default_values";

    /**
     * Writes the piano settings' defaults into the default preferences, keeping values already
     * there; as PreferenceManager.setDefaultValues, only once unless readAgain.
     */
    public static void setup(Context context, boolean readAgain) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // E.g. a second call to setup(context, false) returns here. With readAgain true, setup
        // still writes only the keys that are missing.
        if (!readAgain && prefs.getBoolean(DEFAULTS_SET, false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(MELODY_GUIDE)) {
            editor.putBoolean(MELODY_GUIDE, true);
        }
        if (!prefs.contains("PIANO_KEYBOARD_COLOR_STYLE")) {
            editor.putInt("PIANO_KEYBOARD_COLOR_STYLE", 1);
        }
        // The marker goes in the same edit as the defaults, so all of them appear together.
        editor.putBoolean(DEFAULTS_SET, true).apply();
    }

    public static boolean isMelodyGuideEnabled(Context context) {
        // Returns true when the key is absent, matching the seeded default.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MELODY_GUIDE, true);
    }

    public static String getSelectedSongPath(Context context) {
        // Returns null until a song path has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_SONG, null);
    }
}
