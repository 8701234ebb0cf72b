// Stand-in for the ad SDK (not served, and no ads are served here): init keeps the config, start
// tells the callback whether init came first.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    public static TTAdConfig config;

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        if (config == null) {
            callback.fail(4000, "start called before init");
        } else {
            callback.success();
        }
    }
}
