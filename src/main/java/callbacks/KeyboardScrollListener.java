/*
 * Writes each new horizontal scroll offset of the keyboard's view to the debug log and ignores
 * vertical offsets.
 */
package callbacks;

import android.view.View;

import debug.DebugLog;

public class KeyboardScrollListener implements View.OnScrollChangeListener {
    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        DebugLog.print("keyboard scrolled to " + scrollX);
    }
}
