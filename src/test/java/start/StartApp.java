/*
 * Runs the app once as a demonstration rather than a check: it asserts nothing and prints each
 * screen's view tree and what the local server stored. Network work runs off the main thread, so
 * it waits in real time, sleeping 20 ms and idling the main looper, up to 500 times (10 seconds),
 * until the splash starts its next activity.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.banmen.pianoview.R;

import funs.games.page.PianoActivity;
import funs.games.page.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a new user would: the launcher activity under the manifest's Application, with
 * the back-end stand-in on the port of the base_url setting; agrees to the agreement and goes on
 * to the piano screen, printing what each screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The server listens on the port from the app's own base_url string, so the app's requests
        // reach it unchanged.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
        BackendServer server = new BackendServer(port);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            print("Splash", splash);
            View agreement = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            print("Agreement dialog", agreement);
            // Child 1 under the content view's first child is the agree button.
            System.out.println("-> tap 同意");
            ((ViewGroup) ((ViewGroup) agreement.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
            Intent next = null;
            // If no activity starts within 10 seconds, next stays null and the test fails when the
            // target's name is printed.
            for (int i = 0; i < 500 && next == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            System.out.println("back end holds: " + server.devices);
            System.out.println("-> " + next.getComponent().getShortClassName());
            // The piano is built from the splash's own intent, so anything the splash put in it
            // reaches the activity.
            Activity piano = Robolectric.buildActivity(PianoActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            print("Piano", piano);
        } finally {
            server.stop();
        }
    }

    private static void print(String screen, Activity activity) {
        print(screen, activity.getWindow().getDecorView());
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen + " ==");
        printTree(root, "");
    }

    /** Each shown view that has an id, a text or no children, with its size. */
    private static void printTree(View view, String indent) {
        // Invisible and gone views are skipped together with their subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // App resource ids carry package id 0x7f, so only they pass. Framework ids, and views with
        // no id (-1), are not looked up by name.
        boolean named = view.getId() > 0x7f000000;
        // Containers are printed only when they have an id or a text, while every visible leaf
        // view is printed.
        if (named || !text.isEmpty() || !(view instanceof ViewGroup)) {
            String id = named ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
            System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x" + view.getHeight());
        }
        if (view instanceof ViewGroup) {
            // Each level of depth adds two spaces of indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTree(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
