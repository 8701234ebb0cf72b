package callbacks;

import funs.games.bean.SongFile;
import funs.games.page.PianoActivity;

/**
 * Puts the song into the keyboard's melody guide and redraws the keyboard.
 */
public class GuideSongTask implements Runnable {
    private final PianoActivity activity;
    private final SongFile songFile;

    public GuideSongTask(PianoActivity activity, SongFile songFile) {
        this.activity = activity;
        this.songFile = songFile;
    }

    @Override
    public void run() {
        // A null song clears the guide. invalidate makes the new next key show.
        activity.canvasView.melodyGuide.setSong(activity, songFile);
        activity.canvasView.invalidate();
    }
}
