/*
 * Wraps one invalidate call on a stored PianoCanvasView as a Runnable, so that a redraw can be
 * posted to run later.
 */
package callbacks;

import com.lorlenor.view.PianoCanvasView;

/**
 * Redraws the keyboard.
 */
public class KeyboardRedrawTask implements Runnable {
    private final PianoCanvasView canvasView;

    public KeyboardRedrawTask(PianoCanvasView canvasView) {
        this.canvasView = canvasView;
    }

    @Override
    public void run() {
        canvasView.invalidate();
    }
}
