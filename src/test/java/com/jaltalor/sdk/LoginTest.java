/*
 * Runs the sign-in flow under Robolectric with the main looper idled by hand, so retry delays are
 * counted in virtual milliseconds. The tests run in name order because VivoLoginManager keeps its
 * flags across tests: the first sets ConsentState.status to 1 on a first open, the second needs a
 * login dialog and its retry, and the third reaches the SDK's stored account callback by
 * reflection to log out.
 */
package com.jaltalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;

import com.jaltalor.Run;
import com.jaltalor.ad.AdKeys;
import com.jaltalor.analysis.AdAnalysis;
import com.jaltalor.common.Prefs;
import com.jaltalor.config.AdManager;
import com.jaltalor.config.ConfigUpdater.ConsentState;
import com.jaltalor.game.XActivity;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.time.Duration;

/** Sign-in, its retries, the channel and the exit dialog. VivoLoginManager's flags outlive each test: name order puts the consent refusal before the first login. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest extends Run {

    /**
     * The dialog Robolectric last recorded, cast to AlertDialog; null when none has been shown, as
     * the first test expects.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Advances the main looper's clock by millis and runs the tasks due by then; 0 runs only what
     * is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The label is asserted first, so a click never lands on an unexpected button; idle(0) then
     * runs the work the click posted.
     */
    private static void click(int button, String text) {
        assertEquals(text, dialog().getButton(button).getText().toString());
        dialog().getButton(button).performClick();
        idle(0);
    }

    @Test
    public void a_consentStatus1OnFirstOpenNoLogin() throws Exception {
        // Waits for the ad config to load while no activity exists yet.
        assertTrue(Run.until(AdManager::isLoaded, 10000)); // no activity yet: initSdk waits
        ConsentState.status = 1;
        Prefs.putInt(AdKeys.OPEN_COUNT, 1);
        Robolectric.buildActivity(XActivity.class).setup();
        idle(0);
        // Consent status 1 with an open count of 1 shows no login dialog at all.
        assertNull(dialog());
    }

    @Test
    public void b_loginRetryChannelExit() throws Exception {
        ConsentState.status = 0; // k11 of config_bundle.json, changed by the test before
        XActivity activity = Robolectric.buildActivity(XActivity.class).setup().get();
        assertTrue(Run.until(() -> dialog() != null && dialog().isShowing(), 10000));
        AlertDialog first = dialog();
        activity.onBackPressed(); // not logged in: no exit dialog
        assertSame(first, dialog());
        click(AlertDialog.BUTTON_NEGATIVE, "Cancel");
        // The retry dialog is due 5000 ms after Cancel: at 4900 ms the first dialog is still the
        // latest, and 100 ms later a new one is.
        idle(4900);
        assertSame(first, dialog());
        idle(100);
        assertNotSame(first, dialog());
        assertTrue(dialog().isShowing());
        click(AlertDialog.BUTTON_POSITIVE, "Log in");
        // Once logged in, back shows a dialog; its Cancel dismisses it and the process is not
        // killed.
        activity.onBackPressed();
        assertTrue(dialog().isShowing());
        click(AlertDialog.BUTTON_NEGATIVE, "Cancel");
        assertFalse(dialog().isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        Field channel = AdAnalysis.class.getDeclaredField("channel");
        channel.setAccessible(true);
        // After the flow, AdAnalysis's private channel field holds the SDK's channel.
        assertEquals(VivoUnionSDK.CHANNEL, channel.get(null));
    }

    @Test
    public void c_logoutRetryFollowsConsent() throws Exception {
        Robolectric.buildActivity(XActivity.class).setup();
        Field callback = VivoUnionSDK.class.getDeclaredField("accountCallback");
        callback.setAccessible(true); // the stand-in never logs out by itself
        ((VivoAccountCallback) callback.get(null)).onVivoAccountLogout(0);
        ConsentState.status = 1;
        Prefs.putInt(AdKeys.OPEN_COUNT, 2);
        VivoLoginManager.initSdk();
        // After the logout, status 1 with open count 2 gives a retry dialog 5000 ms later; with
        // status 2 no new dialog appears in the same time, so the cancelled one stays the latest.
        idle(5000);
        AlertDialog retry = dialog();
        assertTrue(retry.isShowing());
        click(AlertDialog.BUTTON_NEGATIVE, "Cancel");
        ConsentState.status = 2;
        VivoLoginManager.initSdk();
        idle(5000);
        assertSame(retry, dialog());
    }
}
