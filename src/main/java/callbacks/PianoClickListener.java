/*
 * One listener class serves two buttons, which it tells apart by the type given when it is built.
 */
package callbacks;

import android.content.Intent;
import android.view.View;

import funs.games.page.PianoActivity;
import funs.games.page.SongsActivity;

/**
 * Type 0 closes the piano screen; type 1 opens the songs page for request code 10.
 */
public class PianoClickListener implements View.OnClickListener {
    private final PianoActivity activity;
    private final int type;

    public PianoClickListener(PianoActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // Any type other than 0 takes this branch, not only 1. The songs page's result comes back
        // to the piano screen's onActivityResult with request code 10.
        if (type == 0) {
            activity.finish();
        } else {
            activity.startActivityForResult(new Intent(activity, SongsActivity.class), 10);
        }
    }
}
