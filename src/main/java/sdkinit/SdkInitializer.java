/*
 * Completes the SdkConfig it was given when init runs, then logs the version.
 */
package sdkinit;

import android.content.Context;

import debug.DebugLog;

import sdk.SdkConfig;

public class SdkInitializer {
    private final SdkConfig config;

    public SdkInitializer(SdkConfig config) {
        this.config = config;
    }

    /**
     * Binds the SDK to the application context.
     */
    public void init(Context context) {
        // Keeping the application context rather than the passed-in one lets the config outlive
        // any single screen.
        config.context = context.getApplicationContext();
        DebugLog.print("sdk " + config.version + " initialised");
    }
}
