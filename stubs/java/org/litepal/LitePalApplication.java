// Stand-in for LitePal's application holder (LitePal is not served): the application context that
// the database library would read.
package org.litepal;

import android.content.Context;

public class LitePalApplication {
    public static Context a;
}
