/*
 * Reports the result TTAdSdk passes to its start callback to the debug log, including a failure's
 * code and message.
 */
package ads;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import debug.DebugLog;

/**
 * Logs how the ad SDK's start went.
 */
public class AdSdkCallback implements TTAdSdk.Callback {
    @Override
    public void success() {
        DebugLog.print("ad sdk started");
    }

    @Override
    public void fail(int code, String message) {
        DebugLog.print("ad sdk failed: " + code + " " + message);
    }
}
