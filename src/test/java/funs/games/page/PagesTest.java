/*
 * Robolectric tests for the share, songs and splash pages, and for the BaseActivity and
 * BaseFragment bases through small subclasses that record their init calls. Each test drives a
 * page through its lifecycle, using setup or a fragment transaction, and then checks views,
 * intents, results or call order.
 */
package funs.games.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.banmen.pianoview.databinding.ActivitySplashBinding;
import com.lorlenor.base.BaseActivity;
import com.lorlenor.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PagesTest extends AppTest {
    @Test
    public void shareSendsTheTextAndATapCloses() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // The send intent must already have been started when setup returns;
        // getNextStartedActivity takes it off the recorded queue.
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("GF piano", sent.getStringExtra(Intent.EXTRA_TEXT));
        ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void songsPageHasNoContentAndReturnsNoResult() {
        SongsActivity songs = Robolectric.buildActivity(SongsActivity.class).setup().get();
        // The content frame has no children, so no layout was set.
        assertEquals(0, ((ViewGroup) songs.findViewById(android.R.id.content)).getChildCount());
        songs.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(songs.isFinishing());
        // Going back without setResult leaves RESULT_CANCELED, which is the default.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(songs).getResultCode());
    }

    /**
     * Uses the splash binding type so that BaseActivity has a real layout to inflate. Each init
     * method appends its name, which records the call order.
     */
    public static class Page extends BaseActivity<ActivitySplashBinding> {
        final List<String> calls = new ArrayList<>();

        @Override
        public void initView() {
            calls.add("view");
        }

        @Override
        public void initData() {
            calls.add("data");
        }
    }

    @Test
    public void baseActivityInflatesTheNamedBindingThenRunsInitDataAndInitView() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The binding's root must be the very view placed in the content frame.
        assertSame(splash.binding.getRoot(), ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(app.getColor(com.lorlenor.R.color.black_print_16), splash.getWindow().getStatusBarColor());
        splash.progressDialog.show();
        assertEquals("答案匹配中...", shadowOf(splash.progressDialog).getMessage().toString());
        // initData has to run before initView.
        assertEquals(List.of("data", "view"), Robolectric.buildActivity(Page.class).setup().get().calls);
    }

    /**
     * The fragment counterpart of Page, recording its init calls in the same way.
     */
    public static class Part extends BaseFragment<ActivitySplashBinding> {
        final List<String> calls = new ArrayList<>();

        @Override
        public void initView() {
            calls.add("view");
        }

        @Override
        public void initData() {
            calls.add("data");
        }
    }

    @Test
    public void baseFragmentInflatesTheNamedBindingAndDropsItWithItsView() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Part part = new Part();
        // commitNow runs the transaction at once, so the view and binding exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, part).commitNow();
        assertSame(part.binding.getRoot(), part.getView());
        assertEquals(List.of("data", "view"), part.calls);
        host.getSupportFragmentManager().beginTransaction().remove(part).commitNow();
        // Removing the fragment destroys its view, and the binding must be cleared along with it.
        assertNull(part.binding);
    }
}
