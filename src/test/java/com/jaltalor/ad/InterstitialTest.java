package com.jaltalor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaltalor.Run;
import com.jaltalor.ad.display.BaseAdController;
import com.jaltalor.ad.display.BaseRewardVideoListener;
import com.jaltalor.ad.display.InterstitialAdController;
import com.jaltalor.ad.display.InterstitialAdController2;
import com.jaltalor.ad.interstitial.RewardVideoAd;
import com.jaltalor.ad.interstitial.VivoInterstitialTextAd;
import com.jaltalor.ad.interstitial.VivoInterstitialVideoAd;
import com.jaltalor.ad.loader.AdLoader;
import com.jaltalor.ad.loader.AdLoader.AdLoadState;
import com.jaltalor.ad.loader.InterstitialAdLoader;
import com.jaltalor.ad.loader.NativeLoader;
import com.jaltalor.ad.loader.RewardAdLoader;
import com.jaltalor.ad.loader.RewardLoader;
import com.jaltalor.common.Prefs;
import com.jaltalor.game.App;
import com.jaltalor.game.XActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Interstitial and reward ads shown over XActivity, closed through the stand-in's "Close". */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private ActivityController<XActivity> screen;
    /**
     * Copy-on-write because outcomes may be added from background threads while the test polls the
     * list.
     */
    private final List<Object> out = new CopyOnWriteArrayList<>();
    private final AdLoader.AdLoaderListener record = new AdLoader.AdLoaderListener() {
        public void onLoaded(AdLoader loader) {
            out.add("ok");
        }

        public void onError(AdLoader loader, AdLoadState state) {
            out.add(state);
        }
    };

    @Before
    public void open() {
        // A new activity for each test, so the search for the Close button starts from a clean
        // window.
        screen = Robolectric.buildActivity(XActivity.class).setup();
    }

    @After
    public void shut() {
        // Takes the activity all the way to destroy, so its views and lifecycle counts don't carry
        // into the next test.
        screen.pause().stop().destroy();
    }

    private Button close() {
        return find(screen.get().getWindow().getDecorView());
    }

    /**
     * Depth-first search for a Button labelled Close; returns the first match, or null when none
     * is found.
     */
    private static Button find(View v) {
        if (v instanceof Button && "Close".contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = find(((ViewGroup) v).getChildAt(i));
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private void start(AdLoader loader) throws Exception {
        // Cleared before the listener is attached, so out.get(0) belongs to this load.
        out.clear();
        loader.setListener(record);
        loader.load();
    }

    /**
     * Returns the first outcome; fails if none arrives within ten seconds.
     */
    private Object outcome(AdLoader loader) throws Exception {
        start(loader);
        assertTrue(Run.until(() -> !out.isEmpty(), 10000));
        return out.get(0);
    }

    /** Starts the loader, waits for the shown ad, clicks "Close"; the loader's one outcome. */
    private Object showAndClose(AdLoader loader) throws Exception {
        start(loader);
        assertTrue(Run.until(() -> close() != null, 10000));
        // No outcome may arrive while the ad is still shown; the loader reports only after it is
        // closed.
        assertTrue(out.isEmpty());
        close().performClick();
        assertTrue(Run.until(() -> !out.isEmpty(), 10000));
        // The ad's view must be gone once closed.
        assertNull(close());
        return out.get(0);
    }

    @Test
    public void textAdViaInterstitialAdLoader() throws Exception {
        // Loaded first, so the loader shows an ad that is already loaded.
        VivoInterstitialTextAd ad = new VivoInterstitialTextAd("ys-001");
        ad.loadAd();
        assertTrue(Run.until(ad::isLoaded, 10000));
        assertEquals("ok", showAndClose(new InterstitialAdLoader(ad, new BaseAdController())));
        // Once shown and closed, the ad's description ends in RELEASED.
        assertTrue(ad.describe().endsWith("RELEASED"));
    }

    @Test
    public void videoAdViaNativeLoaderAndRewardLoader() throws Exception {
        // The same video ad type goes through two loader and controller pairs, and each ends in ok
        // after close.
        assertEquals("ok", showAndClose(new NativeLoader(new VivoInterstitialVideoAd("qp-001"),
                new InterstitialAdController())));
        assertEquals("ok", showAndClose(new RewardLoader(new VivoInterstitialVideoAd("qp-001"),
                new InterstitialAdController2())));
    }

    @Test
    public void rewardVideoKeepsRewardAndOpensGame() throws Exception {
        Application app = App.getInstance();
        // Stores 5 under data_200, which must read 0 after the reward video closes.
        App.getInstance().setData(200, 5);
        // A reward video that fails to load leaves the next one to be shown.
        RewardVideoAd failed = new RewardVideoAd("");
        // An empty ID makes this load fail, and the loader started on it must end in LOAD_FAILED.
        failed.loadAd();
        start(new RewardAdLoader(failed, new BaseRewardVideoListener()));
        assertTrue(Run.until(() -> failed.describe().endsWith("LOAD_FAILED"), 10000));
        RewardVideoAd ad = new RewardVideoAd("cp-001");
        ad.loadAd();
        assertTrue(Run.until(ad::isLoaded, 10000));
        AdLoader loader = new RewardAdLoader(ad, new BaseRewardVideoListener(), true);
        start(loader);
        assertTrue(Run.until(() -> close() != null, 10000));
        // While one reward video is shown, another request succeeds at once without its ad.
        assertEquals("ok", outcome(new RewardAdLoader(new RewardVideoAd("cp-002"), new BaseRewardVideoListener())));
        // Drops the second request's ok and any earlier activity starts, so the checks below see
        // only what closing the first video causes.
        out.clear();
        shadowOf(app).clearNextStartedActivities();
        close().performClick();
        assertTrue(Run.until(() -> !out.isEmpty(), 10000));
        // Exactly one ok, the first loader's, reported on close.
        assertEquals(List.of("ok"), out);
        assertEquals(0, Prefs.getInt("data_200"));
        // Closing the reward video started XActivity.
        assertEquals(XActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Once closed, the next request shows its video again.
        RewardVideoAd next = new RewardVideoAd("cp-003");
        next.loadAd();
        assertTrue(Run.until(next::isLoaded, 10000));
        start(new RewardAdLoader(next, new BaseRewardVideoListener()));
        assertTrue(Run.until(() -> close() != null, 10000));
        // The third video is on screen, so no outcome has arrived yet.
        assertTrue(out.isEmpty());
    }

    @Test
    public void missingOrFailedAdsEndInFailure() throws Exception {
        // A null ad gives LOADING for these two loaders but NO_AD for NativeLoader, and a video
        // with an empty ID gives LOAD_FAILED.
        assertEquals(AdLoadState.LOADING, outcome(new InterstitialAdLoader(null, new BaseAdController())));
        assertEquals(AdLoadState.LOADING, outcome(new RewardAdLoader(null, new BaseRewardVideoListener(), true)));
        assertEquals(AdLoadState.NO_AD, outcome(new NativeLoader(null, new InterstitialAdController())));
        assertEquals(AdLoadState.LOAD_FAILED, outcome(new RewardLoader(new VivoInterstitialVideoAd(""),
                new InterstitialAdController())));
    }
}
