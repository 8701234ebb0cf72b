/*
 * Holds the SDK version number that each SdkConfig starts its version field from.
 */
package config;

public class AppConstants {
    public static final int SDK_VERSION = 1;
}
