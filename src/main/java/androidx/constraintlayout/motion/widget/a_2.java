package androidx.constraintlayout.motion.widget;

import funs.games.bean.SongFile;
import funs.games.page.PianoActivity;

/**
 * Puts the song into the keyboard's melody guide and redraws the keyboard.
 */
public final class a_2 implements Runnable {
    private final PianoActivity activity;
    private final SongFile songFile;

    public a_2(int type, PianoActivity activity, SongFile songFile) {
        this.activity = activity;
        this.songFile = songFile;
    }

    @Override
    public void run() {
        activity.canvasView.melodyGuide.setSong(activity, songFile);
        activity.canvasView.invalidate();
    }
}
