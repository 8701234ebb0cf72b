package sdk;

import android.content.Context;

import config.AppConstants;

/**
 * What the app's SDK runs with: its version, and the application context once initialised.
 */
public class SdkConfig {
    public int version = AppConstants.SDK_VERSION;
    /**
     * Null until SdkInitializer.init stores the application context.
     */
    public Context context;
}
