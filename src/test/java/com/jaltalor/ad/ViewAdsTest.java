package com.jaltalor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jaltalor.Run;
import com.jaltalor.ad.display.AdContainer;
import com.jaltalor.ad.display.BaseNativeAdContainer;
import com.jaltalor.ad.display.ViewAdHolder;
import com.jaltalor.ad.interstitial.BaseAd;
import com.jaltalor.ad.interstitial.FloatIconAd;
import com.jaltalor.ad.interstitial.VivoBannerAdWrapper;
import com.jaltalor.ad.interstitial.VivoNativeExpressAdWrapper;
import com.jaltalor.ad.interstitial.VivoSplashAd;
import com.jaltalor.ad.loader.AdLoader;
import com.jaltalor.ad.loader.ApiLoader;
import com.jaltalor.ad.loader.BannerLoader;
import com.jaltalor.ad.loader.InterstitialLoader;
import com.jaltalor.ad.loader.SplashAdLoader;
import com.jaltalor.config.ConfigUpdater;
import com.jaltalor.game.XActivity;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** Ads shown through their loaders/containers over XActivity, driven by the stand-in's buttons. */
@RunWith(RobolectricTestRunner.class)
public class ViewAdsTest extends Run {
    /**
     * Shared by both listeners, so its order is the order of loader outcomes and ad events
     * together.
     */
    private final List<String> seen = new ArrayList<>();
    private final AdLoader.AdLoaderListener outcome = new AdLoader.AdLoaderListener() {
        @Override
        public void onLoaded(AdLoader loader) {
            seen.add("ok");
        }

        @Override
        public void onError(AdLoader loader, AdLoader.AdLoadState state) {
            seen.add(state.name());
        }
    };
    private final BaseAd.AdListener events = new BaseAd.AdListener() {
        @Override
        public void onShown(String adId) {
            seen.add("shown");
        }

        @Override
        public void onClosed(String adId) {
            seen.add("closed");
        }
    };
    private ViewGroup content;

    @Before
    public void startMain() {
        // Only the content frame is kept; every ad view is searched for under it.
        content = Robolectric.buildActivity(XActivity.class).setup().get().findViewById(android.R.id.content);
    }

    /**
     * Depth-first search for a Button whose text equals word; null when none matches.
     */
    private static Button button(View v, String word) {
        if (v instanceof Button && word.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), word);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** Waits for the stand-in's ad view (the one holding the control button) on the content. */
    private View adView(String control) throws InterruptedException {
        assertTrue(Run.until(() -> button(content, control) != null, 3000));
        // The ad view is taken as the button's direct parent.
        return (View) button(content, control).getParent();
    }

    /**
     * Loads and waits up to three seconds, then returns the same ad so it can go straight into a
     * loader.
     */
    private static <T extends BaseAd> T loaded(T ad) throws InterruptedException {
        ad.loadAd();
        assertTrue(Run.until(ad::isLoaded, 3000));
        return ad;
    }

    private static int gravity(View v) {
        // The cast needs the view to be a child of a FrameLayout, as the content frame is.
        return ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity;
    }

    @Test
    public void nativeExpressViaSplashAdLoader() throws Exception {
        // Not loaded beforehand; the loader loads and shows it itself.
        SplashAdLoader loader = new SplashAdLoader(new VivoNativeExpressAdWrapper("qp-1"), new BaseNativeAdContainer());
        loader.setListener(outcome);
        loader.load();
        View ad = adView("Close");
        assertTrue(ad instanceof VivoNativeExpressView);
        // Added directly to the content frame.
        assertSame(content, ad.getParent());
        button(ad, "Close").performClick();
        assertTrue(Run.until(() -> ad.getParent() == null, 3000));
        // A single ok, which arrives once close has removed the view.
        assertEquals(List.of("ok"), seen);
    }

    @Test
    public void nativeExpressViaApiLoader() throws Exception {
        ApiLoader loader = new ApiLoader(loaded(new VivoNativeExpressAdWrapper("qp-2")), new BaseNativeAdContainer());
        loader.setListener(outcome);
        loader.load();
        View ad = adView("Close");
        // With an ad loaded in advance, no outcome is reported while it is on screen.
        assertTrue(seen.isEmpty());
        button(ad, "Close").performClick();
        assertTrue(Run.until(() -> ad.getParent() == null, 3000));
        // With no ad and no container, the loader reports NO_AD at once; the check below doesn't
        // wait for it.
        ApiLoader none = new ApiLoader(null, null);
        none.setListener(outcome);
        none.load();
        assertEquals(List.of("ok", "NO_AD"), seen);
    }

    @Test
    public void nativeExpressViaInterstitialLoader() throws Exception {
        InterstitialLoader loader = new InterstitialLoader(loaded(new VivoNativeExpressAdWrapper("qp-3")),
                new BaseNativeAdContainer(), 0);
        loader.setListener(outcome);
        loader.load();
        // an express view with content is shown in the alternate style: centred
        assertEquals(Gravity.CENTER, gravity(adView("Close")));
        // Here ok is already recorded while the centred view is still on screen, unlike the
        // ApiLoader case.
        assertEquals(List.of("ok"), seen);
    }

    @Test
    public void blankPositionIdFails() throws Exception {
        // A position ID of a single space counts as blank, and the load ends in FAILED.
        SplashAdLoader loader = new SplashAdLoader(new VivoNativeExpressAdWrapper(" "), new BaseNativeAdContainer());
        loader.setListener(outcome);
        loader.load();
        assertTrue(Run.until(() -> !seen.isEmpty(), 3000));
        assertEquals(List.of("FAILED"), seen);
    }

    @Test
    public void splashViaBannerLoaderSkipsToMain() throws Exception {
        BannerLoader loader = new BannerLoader(new VivoSplashAd("kp-1"), new ViewAdHolder());
        loader.setListener(outcome);
        loader.load();
        View ad = adView("Skip");
        assertSame(content, ad.getParent());
        // The splash covers the whole content frame in both directions.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ad.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ad.getLayoutParams().height);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Cleared so that the next started activity checked is the one the skip causes.
        app.clearNextStartedActivities();
        button(ad, "Skip").performClick();
        // Waits for both effects of the skip: XActivity started and the splash removed.
        assertTrue(Run.until(() -> app.peekNextStartedActivity() != null && ad.getParent() == null, 3000));
        assertEquals(XActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals(List.of("ok"), seen);
    }

    @Test
    public void bannerAtBottomCloses() throws Exception {
        VivoBannerAdWrapper banner = new VivoBannerAdWrapper("hf-1");
        banner.setContainer(new AdContainer());
        banner.setListener(events);
        // Shown only after loaded has seen the load complete.
        loaded(banner).show();
        View ad = adView("Close");
        assertSame(content, ad.getParent());
        // The banner sits at the bottom, centred horizontally.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(ad));
        button(ad, "Close").performClick();
        // Checked without waiting, so both events must be recorded by the time the click returns.
        assertEquals(List.of("shown", "closed"), seen);
    }

    @Test
    public void floatIconShownAndClosed() throws Exception {
        FloatIconAd icon = new FloatIconAd("xftb-1");
        icon.setListener(events);
        loaded(icon).show();
        View ad = adView("Close");
        assertSame(content, ad.getParent());
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) ad.getLayoutParams();
        // The left margin comes from the floating default X and the top margin from the bubble
        // offset in ConfigUpdater.
        assertEquals(ConfigUpdater.FloatingDefaults.getDefaultMarginX(), at.leftMargin);
        assertEquals(ConfigUpdater.BubbleOffset.getBubbleOffset(), at.topMargin);
        button(ad, "Close").performClick();
        assertEquals(List.of("shown", "closed"), seen);
    }
}
