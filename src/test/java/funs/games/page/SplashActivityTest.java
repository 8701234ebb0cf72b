/*
 * Robolectric tests of SplashActivity against a BackendServer that really listens on a free local
 * port, with the request manager's base URL pointed at it. The tests cover the agreement dialog,
 * first-time device registration, info sync for a stored device and the offline path. Each path
 * ends either in PianoActivity being started or in the splash finishing after a dialog answer.
 * Static holders that SDK setup fills are cleared before each test, so non-null values afterwards
 * prove that setup ran during that test.
 */
package funs.games.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import backend.BackendServer;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import config.AppConfig;

import dialog.AgreementDialog;

import global.GlobalContext;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import network.RequestManager;

import sdk.AppContextHolder;

import wechat.WxHolder;

public class SplashActivityTest extends AppTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system pick any free port. The port actually bound is then read back
        // into the base URL.
        server = new BackendServer(0);
        RequestManager.getInstance().baseUrl = "http://localhost:" + server.http.getAddress().getPort() + "/";
        AppContextHolder.context = null;
        GlobalContext.sdkContext = null;
        WxHolder.wxApi = null;
        TTAdSdk.config = null;
    }

    @After
    public void stopBackend() {
        // Stopping the server frees the port and its thread after each test, including tests that
        // already stopped it themselves.
        server.stop();
    }

    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private void awaitPiano(SplashActivity splash) throws InterruptedException {
        // The wait ends once an activity has been started. getNextStartedActivity then consumes
        // that intent, and its target must be PianoActivity.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(PianoActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Taps the agreement dialog's agree (1) or disagree (2) button. */
    private static void answerAgreement(int button) {
        // The buttons are found by their position under the dialog's content view, so a change to
        // the dialog layout's order changes what gets tapped.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(button).performClick();
    }

    private String agreedAndRegistered() {
        // Sets up a returning user: agreement accepted, device id d1 stored and registration
        // recorded.
        prefs.edit().putBoolean("is_agree_xieyi", true).putString("device_id", "d1").putBoolean("reg_device", true).commit();
        return "d1";
    }

    @Test
    public void newUserAgreesAndReachesPianoWithTheDeviceStored() throws Exception {
        SplashActivity splash = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
        // The dialog cannot be cancelled, so the user has to agree or disagree.
        assertFalse(shadowOf(dialog).isCancelable());

        answerAgreement(1);
        awaitPiano(splash);

        assertTrue(prefs.getBoolean("is_agree_xieyi", false));
        assertTrue(AppConfig.getInstance().deviceRegistered && AppConfig.getInstance().infoSynced);
        // The server keys its record by the device id that the app saved in preferences.
        Map<String, String> device = server.devices.get(prefs.getString("device_id", null));
        assertEquals("moli68", device.get("mobile_product"));
        assertEquals("com.banmen.pianoview", device.get("package_name"));
        for (String field : new String[]{"mobile_brand", "mobile_model", "pix_width", "pix_height", "version_vername", "version_number"}) {
            assertNotNull(field, device.get(field));
        }
        // initSdk ran after the agreement: its holders, the WeChat API and the ad SDK stand-in.
        assertNotNull(AppContextHolder.context);
        assertNotNull(GlobalContext.sdkContext);
        assertNotNull(WxHolder.wxApi);
        assertEquals("YOUR_PANGLE_APP_ID", TTAdSdk.config.appId);
        assertTrue(logged("ad sdk started"));
    }

    @Test
    public void disagreeFinishes() {
        SplashActivity splash = start();
        answerAgreement(2);
        assertTrue(splash.isFinishing());
        assertFalse(prefs.getBoolean("is_agree_xieyi", false));
    }

    @Test
    public void registeredDeviceOnlySyncs() throws Exception {
        // The server already holds d1. Its record is unchanged afterwards, so the app only synced
        // and did not register again, since reg_device would have replaced the record with the
        // posted form.
        Map<String, String> known = Collections.singletonMap("device_id", agreedAndRegistered());
        server.devices.put("d1", known);
        awaitPiano(start());
        assertEquals(known, server.devices.get("d1"));
        assertTrue(AppConfig.getInstance().infoSynced);
    }

    @Test
    public void failedRegistrationAsksToRetryOrLeave() throws Exception {
        prefs.edit().putBoolean("is_agree_xieyi", true).commit();
        // With the server stopped, registration fails and no screen is opened.
        server.stop();
        SplashActivity splash = start();
        await(() -> logged("注册失败"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(AppConfig.getInstance().deviceRegistered);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The positive button retries, fails again and shows a new dialog. The negative button of
        // that dialog finishes the splash.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowDialog.getLatestDialog() != ask);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedSyncOpensPianoAfterASecondWhenSyncedBeforeElseAsks() throws Exception {
        // d1 is marked registered but is missing from the server, so info_sync is refused. Without
        // a past sync, a dialog is shown and nothing is started even two seconds later.
        agreedAndRegistered();
        SplashActivity splash = start();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());

        prefs.edit().putBoolean("info_sync", true).commit();
        SplashActivity again = start();
        // Each poll advances the clock 100 ms, so a delayed start can fall due. The server must
        // still lack d1 afterwards.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(again).peekNextStartedActivity() != null;
        });
        assertFalse(server.devices.containsKey("d1"));
    }

    @Test
    public void offlineWaitsForARecordedRegistrationOrAsks() {
        // No active network. With registration recorded, PianoActivity starts after 2900 ms but
        // before 3100 ms.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        agreedAndRegistered();
        SplashActivity splash = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(shadowOf(splash).getNextStartedActivity());

        // An unregistered device while offline gets a dialog. Retrying shows a new one, and
        // leaving finishes the splash.
        prefs.edit().putBoolean("reg_device", false).commit();
        SplashActivity unregistered = start();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog askedAgain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(askedAgain != ask && askedAgain.isShowing());
        askedAgain.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unregistered.isFinishing());
    }
}
