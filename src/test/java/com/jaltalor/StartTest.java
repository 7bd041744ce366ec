package com.jaltalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.AdThemeIds;
import com.StringDecoder;
import com.jaltalor.ad.AdKeys;
import com.jaltalor.ad.interstitial.BaseAd;
import com.jaltalor.ad.prefetch.*;
import com.jaltalor.common.Prefs;
import com.jaltalor.config.AdManager;
import com.jaltalor.config.ConfigUpdater.*;
import com.jaltalor.detection.AppStateManager;
import com.jaltalor.detection.DeviceChecks;
import com.jaltalor.game.App;
import com.jaltalor.game.WActivity;
import com.jaltalor.game.XActivity;
import com.jaltalor.sdk.VivoAdInitializer;

import java.io.File;
import java.nio.file.Files;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Run {

    /**
     * setup takes XActivity through create, start and resume; App already exists by then and has
     * run its startup.
     */
    private static XActivity start() {
        return Robolectric.buildActivity(XActivity.class).setup().get();
    }

    @Test
    public void start_appCreatedAndGameViewShown() {
        XActivity a = start();
        assertSame(a.getApplication(), App.getInstance());
        assertSame(a, AppStateManager.getCurrentActivity());
        // 1 because each test gets a new application with empty prefs, and App.onCreate adds one.
        assertEquals(1, Prefs.getInt(AdKeys.OPEN_COUNT));
        assertTrue(DeviceChecks.screenWidth > 0 && DeviceChecks.screenHeight > 0);
        assertTrue(DeviceChecks.isReleaseEnv);
        // The content frame's first child is the FrameLayout that XActivity sets, and its first
        // child is the label.
        ViewGroup game = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Game", ((TextView) game.getChildAt(0)).getText().toString());
    }

    @Test
    public void remoteConfig_appliedToFlagsAndPools() throws Exception {
        start();
        // Waits on the native rule because the remote answer arrives asynchronously; a count of 2
        // means the merged IDs were applied.
        assertTrue(Run.until(() -> NativeRule.getInstance().count() == 2, 10000));
        assertTrue(AdManager.isLoaded());
        assertEquals(1, StringConfig.adStateReportFlag);
        assertEquals(2, ActiveState.count);
        assertEquals(3, ShowState.count);
        assertEquals("page", Limits.pageTag);
        assertEquals(30, Limits.minThreshold);
        assertEquals(12, Limits.maxThreshold);
        // The rules now hand out remote IDs, while the primary pool still yields kp-001.
        assertTrue(NativeRule.getInstance().nextAd().adId.startsWith("qp-remote-"));
        assertEquals(1, InterstitialRule.getInstance().count());
        assertEquals("ys-remote-1", InterstitialRule.getInstance().nextAd().adId);
        assertEquals(2, RewardRule.getInstance().count());
        assertTrue(RewardRule.getInstance().nextAd().adId.startsWith("cp-00"));
        assertEquals("kp-001", PrimaryAdPool.getInstance().nextAd().adId);
    }

    @Test
    public void consent_keptInPrefsAcrossStart() throws Exception {
        start();
        assertFalse(ConsentState.isConsentGiven());
        ConsentState.grantConsent();
        File dir = new File(App.getContext().getDataDir(), "shared_prefs");
        String entry = "name=\"" + AdKeys.CONSENT_KEY + "\" value=\"true\"";
        // Polls the prefs XML files on disk because apply writes in the background; the text
        // matches how SharedPreferences stores a boolean entry.
        assertTrue(Run.until(() -> inFiles(dir, entry), 5000));
        // Running onCreate again acts as a restart over the same prefs file, and consent must
        // survive it.
        App.getInstance().onCreate();
        assertTrue(ConsentState.isConsentGiven());
    }

    /**
     * True when any file in dir contains the text; a missing directory or a read error counts as
     * not found.
     */
    private static boolean inFiles(File dir, String text) {
        File[] files = dir.listFiles();
        try {
            for (File f : files == null ? new File[0] : files) {
                if (new String(Files.readAllBytes(f.toPath())).contains(text)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Test
    public void privacy_floatButtonDialogLinkOpensWebPage() {
        XActivity a = start();
        a.findViewById(AdThemeIds.ResourceIds.float_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        TextView info = d.findViewById(AdThemeIds.ResourceIds.privacy_text);
        Spanned text = (Spanned) info.getText();
        int color = a.getColor(AdThemeIds.Colors.link_color);
        String protocol = a.getString(AdThemeIds.Strings.protocol_title);
        String privacy = a.getString(AdThemeIds.Strings.privacy_title);
        ForegroundColorSpan[] colors = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Exactly two coloured spans, one over the protocol title and one over the privacy title,
        // both in the link colour.
        assertEquals(2, colors.length);
        for (ForegroundColorSpan s : colors) {
            assertEquals(color, s.getForegroundColor());
            String t = text.subSequence(text.getSpanStart(s), text.getSpanEnd(s)).toString();
            assertTrue(t.equals(protocol) || t.equals(privacy));
        }
        int at = text.toString().indexOf(protocol);
        // Clicks the clickable span over the protocol title, found by where the title's text
        // starts.
        text.getSpans(at, at + protocol.length(), ClickableSpan.class)[0].onClick(info);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(WActivity.class.getName(), started.getComponent().getClassName());
        // The page address passed on is the configured protocolUrl followed by the package name.
        assertEquals(AdManager.getAppConfig().protocolUrl + a.getPackageName(),
                started.getStringExtra(StringDecoder.decode(new byte[]{}, "")));
        d.findViewById(AdThemeIds.ResourceIds.confirm_button).performClick();
        // The confirm button closes the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void adSdkInit_blankMediaIdFailsLoads() throws Exception {
        start();
        String media = AdManager.getAppConfig().mediaId;
        // With a blank mediaId the re-initialised SDK makes loads fail; the original value is put
        // back below so later loads succeed.
        AdManager.getAppConfig().mediaId = "";
        VivoAdInitializer.initAds();
        BaseAd failing = InterstitialRule.getInstance().nextAd();
        failing.loadAd();
        assertTrue(Run.until(failing::isFailed, 5000));
        // Restored and re-initialised, after which a load reaches loaded.
        AdManager.getAppConfig().mediaId = media;
        VivoAdInitializer.initAds();
        BaseAd ad = InterstitialRule.getInstance().nextAd();
        ad.loadAd();
        assertTrue(Run.until(ad::isLoaded, 5000));
    }
}
