package funs.games.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.AppGlobals;

import com.lorlenor.view.MelodyGuide;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import util.PrefsManager;

/**
 * Robolectric keeps the app's static holders from one test to the next: each test starts them
 * again on its own Application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void resetHolders() {
        // The singleton survives from the last test, so it is pointed at this test's Application
        // and preferences.
        PrefsManager.getInstance().context = app;
        PrefsManager.getInstance().prefs = prefs;
        // Cleared so PianoTask builds the player again for this Application.
        AppGlobals.soundPlayer = null;
        // Turned off so a test that left the guide on does not change the next one.
        MelodyGuide.guideActive = false;
    }

    /** Runs the main thread until the condition holds, while requests go on in the background. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits up to 500 × 10 ms, about five seconds, then fails if the condition still does not
        // hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling the main looper runs the results RequestManager posted through TaskExecutor.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static boolean logged(String text) {
        // Matches any log message containing text, under any tag.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }
}
