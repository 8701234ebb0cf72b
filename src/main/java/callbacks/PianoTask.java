package callbacks;

import app.AppGlobals;
import app.SoundPlayer;

import funs.games.page.PianoActivity;

/**
 * Readies the piano once its screen is built: the key sounds, then the song selected before.
 */
public class PianoTask implements Runnable {
    private final PianoActivity activity;

    public PianoTask(PianoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The sound player is made only once per process and kept for later piano screens.
        if (AppGlobals.soundPlayer == null) {
            AppGlobals.soundPlayer = new SoundPlayer(activity);
        }
        // The song is loaded after the key sounds.
        activity.loadSong();
    }
}
