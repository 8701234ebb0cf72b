/*
 * Robolectric tests that drive PianoActivity through real touch events, seek-bar changes, local
 * broadcasts, shared preferences and the paused main looper's clock. Each test calls open() first,
 * because the controller and piano fields and every helper that reads them depend on it. Sounds
 * are checked through the ShadowSoundPool of the global sound player. Static state such as
 * KeyboardStyle.whiteKeyColor and MelodyGuide.guideActive is set or read directly. Timed
 * behaviour, such as loading and auto play, is observed only by advancing the looper with idleFor.
 */
package funs.games.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.AppGlobals;

import com.banmen.pianoview.R;
import com.lorlenor.view.MelodyGuide;
import com.lorlenor.view.PianoCanvasView;

import funs.games.bean.SongSheet;

import java.time.Duration;
import java.util.List;

import keyboard.KeyboardStyle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSoundPool;

import settings.PianoSettings;

public class PianoActivityTest extends AppTest {
    private static final String TWINKLE = "jsongs/xiaoxingxing.json";

    private ActivityController<PianoActivity> controller;
    private PianoActivity piano;

    /**
     * setup() takes the activity through create, start and resume. idleFor(0) then runs whatever
     * those steps posted for the current instant, without moving the clock.
     */
    private void open() {
        controller = Robolectric.buildActivity(PianoActivity.class).setup();
        piano = controller.get();
        idleFor(0);
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task that falls due
     * meanwhile. A task due later than that stays queued.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * LocalBroadcastManager delivers through the main looper, so nothing is received until it
     * idles. The 300 ms also lets work that the receiver schedules within that window run before
     * the caller asserts.
     */
    private void broadcast(String action) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action));
        idleFor(300);
    }

    private void select(String path) {
        // commit() writes synchronously, so the preference already holds the path when the
        // broadcast's receiver runs.
        prefs.edit().putString("selected_song", path).commit();
        broadcast("broadcast_ACTION_SELECTED_SONG_CHANGED");
    }

    /** A finger down and up on the key, as the scroll view gets it: black keys high, white keys low. */
    private void tap(int key) {
        PianoCanvasView canvas = piano.canvasView;
        // Even keys aim at the middle of white key key/2 and odd keys at the line after it. For
        // example, key 4 gives 2.5 key widths and key 5 gives 3 widths, the line between white
        // keys 2 and 3. The scroll offset is subtracted to turn canvas x into the scroll view's
        // own coordinates.
        float x = (key % 2 == 0 ? key / 2 + 0.5f : key / 2 + 1) * canvas.getKeyWidth() - piano.scrollView.getScrollX();
        float y = canvas.getHeight() * (key % 2 == 0 ? 0.9f : 0.3f);
        // Both events share one position, so the pair reads as a tap rather than a drag.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            piano.scrollView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }

    private int sound(int key) {
        return app.getResources().getIdentifier("key" + key, "raw", app.getPackageName());
    }

    @Test
    public void opensInLandscapeWithTheKeyboardAndItsSounds() {
        open();
        assertEquals("自由弹奏", piano.titleView.getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, piano.getRequestedOrientation());
        assertSame(piano.canvasView, piano.scrollView.getChildAt(0));
        // The canvas is exactly 52 white-key widths wide, which is wider than the viewport, so it
        // has to scroll.
        assertEquals(52 * piano.canvasView.getKeyWidth(), piano.canvasView.getWidth());
        assertTrue(piano.canvasView.getWidth() > piano.scrollView.getWidth());
        // One loaded sound per key, 88 in all.
        assertEquals(88, AppGlobals.soundPlayer.sounds.size());
    }

    @Test
    public void tapsPlayTheirOwnKeyAndDoNotScroll() {
        open();
        ShadowSoundPool pool = shadowOf(AppGlobals.soundPlayer.soundPool);
        // Sound ids are compared with the raw resources key4, key5 and key6, so each tap must play
        // its own key and not a neighbour's.
        tap(4);
        assertTrue(pool.wasResourcePlayed(R.raw.key4));
        tap(5);
        assertTrue(pool.wasResourcePlayed(R.raw.key5));
        assertFalse(pool.wasResourcePlayed(R.raw.key6));
        // No black key lies between E1 (white key 4) and F1: the top of their line is F1's.
        assertEquals(10, piano.canvasView.keyAt(5 * piano.canvasView.getKeyWidth(), 1));
        // A drag from x 300 to x 20 at y 200. The scroll offset staying at 0 shows that touches on
        // the keys do not scroll the keyboard.
        long now = SystemClock.uptimeMillis();
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_UP, 20}}) {
            piano.scrollView.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], move[1], 200, 0));
        }
        assertEquals(0, piano.scrollView.getScrollX());
    }

    @Test
    public void seekBarScrollsTheWholeKeyboardAndSnapsAtItsEnds() {
        open();
        // The scroll range is the canvas width minus the visible width.
        int range = piano.canvasView.getWidth() - piano.scrollView.getWidth();
        // Progress 500 maps to exactly half the range. Progress 999 and progress 3, near the ends,
        // must land on the ends themselves rather than just short of them.
        piano.seekBar.setProgress(500);
        assertEquals(range / 2, piano.scrollView.getScrollX());
        piano.seekBar.setProgress(999);
        assertEquals(range, piano.scrollView.getScrollX());
        piano.seekBar.setProgress(3);
        assertEquals(0, piano.scrollView.getScrollX());
    }

    @Test
    public void buttonsCloseOrOpenSongsAndDestroyReleasesSounds() {
        open();
        // The settings button opens SongsActivity for a result with request code 10. A cancelled
        // result takes the branch that logs "onActivityResultelse".
        piano.findViewById(R.id.setting).performClick();
        ShadowActivity.IntentForResult songs = shadowOf(piano).getNextStartedActivityForResult();
        assertEquals(10, songs.requestCode);
        assertEquals(SongsActivity.class.getName(), songs.intent.getComponent().getClassName());
        shadowOf(piano).receiveResult(songs.intent, Activity.RESULT_CANCELED, null);
        assertTrue(logged("onActivityResultelse"));
        piano.titleView.performClick();
        assertTrue(piano.isFinishing());
        // Destroying the activity must set the global sound player back to null.
        controller.destroy();
        assertNull(AppGlobals.soundPlayer);

        // A fresh activity, since the first is destroyed, to check that the close button also
        // finishes it.
        open();
        piano.findViewById(R.id.close).performClick();
        assertTrue(piano.isFinishing());
    }

    @Test
    public void keyboardStyleBroadcastRecoloursTheKeys() {
        open();
        // whiteKeyColor is static, so the old value is saved and restored in finally. Otherwise a
        // failing assert would leave yellow keys for later tests.
        int white = KeyboardStyle.whiteKeyColor;
        KeyboardStyle.whiteKeyColor = Color.YELLOW;
        try {
            broadcast("broadcast_ACTION_KEYBOARD_STYLE_CHANGED");
            assertEquals(Color.YELLOW, piano.canvasView.whiteKeyColor);
        } finally {
            KeyboardStyle.whiteKeyColor = white;
        }
    }

    @Test
    public void selectedSongLoadsAtStartOnBroadcastAndOnResult() {
        // The song is committed before open(), so the activity must find it while it starts up.
        // The extra 300 ms gives that load time to finish.
        prefs.edit().putString("selected_song", TWINKLE).commit();
        open();
        idleFor(300);
        assertEquals("正在弹奏：  小星星", piano.titleView.getText().toString());
        // The melody's lowest key is 46. Being even, that is white key 23, which is the key
        // checked on screen below.
        assertEquals(46, piano.canvasView.getKeyRangeOfMelody()[0]);
        // The seek bar has brought the melody's lowest key, white key 23, into view.
        int left = 23 * piano.canvasView.getKeyWidth() - piano.scrollView.getScrollX();
        assertTrue(left >= 0 && left < piano.scrollView.getWidth());

        // A path outside jsongs, and then a file that does not exist, must both leave the current
        // song and its title unchanged.
        select("songs/elsewhere.json");
        select("jsongs/missing.json");
        assertEquals("正在弹奏：  小星星", piano.titleView.getText().toString());
        select("jsongs/liangzhilaohu.json");
        assertEquals("正在弹奏：  两只老虎", piano.titleView.getText().toString());

        // getNextStartedActivity also consumes the SongsActivity intent. An OK result must reload
        // whatever the preference now names, here Twinkle again.
        prefs.edit().putString("selected_song", TWINKLE).commit();
        piano.findViewById(R.id.setting).performClick();
        shadowOf(piano).receiveResult(shadowOf(piano).getNextStartedActivity(), Activity.RESULT_OK, null);
        idleFor(300);
        assertEquals("正在弹奏：  小星星", piano.titleView.getText().toString());
    }

    @Test
    public void settingsDefaultsKeepWhatTheUserChose() {
        // A false value the user stored must survive setup(app, false), while the keyboard colour
        // style gets the default value 1.
        prefs.edit().putBoolean("melody_guide", false).commit();
        PianoSettings.setup(app, false);
        assertFalse(PianoSettings.isMelodyGuideEnabled(app));
        assertEquals(1, prefs.getInt("PIANO_KEYBOARD_COLOR_STYLE", 0));
        // With the key removed, setup(app, false) must not write it back. setup(app, true) must
        // leave the guide enabled.
        prefs.edit().remove("melody_guide").commit();
        PianoSettings.setup(app, false);
        assertFalse(prefs.contains("melody_guide"));
        PianoSettings.setup(app, true);
        assertTrue(PianoSettings.isMelodyGuideEnabled(app));
    }

    @Test
    public void melodyGuideMovesOnOnlyForTheMarkedKey() {
        open();
        select(TWINKLE);
        MelodyGuide guide = piano.canvasView.melodyGuide;
        // The guide's next key is the melody's first key, 46. Tapping key 48 leaves the position
        // at 0, and only tapping 46 moves it to 1.
        assertEquals(46, guide.nextKey());
        tap(48);
        assertEquals(0, guide.position);
        tap(46);
        assertEquals(1, guide.position);
    }

    @Test
    public void autoPlaySoundsTheNotesInOrderAtTheirTimes() {
        open();
        // Auto play is switched on after open(), so it is the broadcast that starts playback.
        // idleFor(0) runs only what is due at once, and by then exactly the first note has sounded
        // (playPosition 1).
        prefs.edit().putBoolean("is_auto_play", true).putString("selected_song", TWINKLE).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("broadcast_ACTION_SELECTED_SONG_CHANGED"));
        idleFor(0);
        ShadowSoundPool pool = shadowOf(AppGlobals.soundPlayer.soundPool);
        List<SongSheet.Note> notes = SongSheet.read(app, TWINKLE).notes;
        // With auto play on, the melody guide must not be active.
        assertFalse(MelodyGuide.guideActive);
        assertEquals(1, piano.canvasView.playPosition);
        assertTrue(pool.wasResourcePlayed(sound(notes.get(0).key)));
        for (int i = 1; i < notes.size(); i++) {
            // Clearing the played list makes each check see only the sound of the current step.
            pool.clearPlayed();
            // Halfway to its time the note has not sounded; at its time it has.
            int wait = notes.get(i).time - notes.get(i - 1).time;
            // Worked case: with notes at 0 and 500 ms, wait is 500. After 250 ms the position is
            // still i, and after 250 ms more it is i + 1. For an odd wait such as 301, the steps
            // are 150 and then 151, so the total is exactly the wait.
            idleFor(wait / 2);
            assertEquals(i, piano.canvasView.playPosition);
            idleFor(wait - wait / 2);
            assertEquals(i + 1, piano.canvasView.playPosition);
            assertTrue(pool.wasResourcePlayed(sound(notes.get(i).key)));
        }
    }

    @Test
    public void melodyGuideSettingClearsOrReloadsTheSong() {
        open();
        select(TWINKLE);
        prefs.edit().putBoolean("melody_guide", false).commit();
        broadcast("broadcast_ACTION_MELODY_GUIDE_CHANGED");
        // Turning the guide off clears the title and the guide's keys. Turning it back on reloads
        // the selected song's 14 keys.
        assertEquals("", piano.titleView.getText().toString());
        assertTrue(piano.canvasView.melodyGuide.keys.isEmpty());
        prefs.edit().putBoolean("melody_guide", true).commit();
        broadcast("broadcast_ACTION_MELODY_GUIDE_CHANGED");
        assertEquals(14, piano.canvasView.melodyGuide.keys.size());
    }

    @Test
    public void resumeWithChangeFreedomStopsGuideAndPlayback() {
        // change_freedom is set while the activity is running. It takes effect only through the
        // pause and resume, which must stop the guide, drop the play handler and put the free-play
        // title back.
        prefs.edit().putBoolean("is_auto_play", true).putString("selected_song", TWINKLE).commit();
        open();
        MelodyGuide.guideActive = true;
        prefs.edit().putBoolean("change_freedom", true).commit();
        controller.pause().resume();
        assertFalse(MelodyGuide.guideActive);
        assertNull(piano.canvasView.playHandler);
        assertEquals("自由弹奏", piano.titleView.getText().toString());
    }
}
