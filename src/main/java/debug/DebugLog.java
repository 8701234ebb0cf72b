/*
 * Sends messages to logcat at debug level under the tag DebugLog.
 */
package debug;

import android.util.Log;

public class DebugLog {
    public static void print(String message) {
        Log.d("DebugLog", message);
    }
}
