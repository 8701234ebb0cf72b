/*
 * Two static Context slots, one for the app and one for the SDK, which callers assign and read.
 */
package global;

import android.content.Context;

public class GlobalContext {
    public static Context appContext;
    public static Context sdkContext;
}
