package callbacks;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes the touches that reach the scroll view itself, so a finger never scrolls the keyboard; the
 * seek bar does.
 */
public class KeyboardTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so the scroll view never handles it.
        return true;
    }
}
