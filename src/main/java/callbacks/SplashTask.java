package callbacks;

import funs.games.page.SplashActivity;

/**
 * Leaves the splash for the piano once its wait is over.
 */
public class SplashTask implements Runnable {
    private final SplashActivity activity;

    public SplashTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only calls startPianoActivity; the splash decides what happens next.
        activity.startPianoActivity();
    }
}
