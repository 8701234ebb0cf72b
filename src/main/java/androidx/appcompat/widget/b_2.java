package androidx.appcompat.widget;

import com.lorlenor.view.PianoCanvasView;

/**
 * Redraws the keyboard.
 */
public final class b_2 implements Runnable {
    private final PianoCanvasView canvasView;

    public b_2(int type, PianoCanvasView canvasView) {
        this.canvasView = canvasView;
    }

    @Override
    public void run() {
        canvasView.invalidate();
    }
}
