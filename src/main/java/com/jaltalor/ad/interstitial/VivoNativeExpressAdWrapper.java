/*
 * Wraps a vivo native express ad in the inherited state cycle. loadAd starts the SDK only from
 * IDLE. onAdReady keeps the view, records checks on it from AdViewGuard and moves the state to
 * READY. show posts the view into the container on the main thread, and onAdShow marks the ad
 * SHOWN. Load, failure, show, click and close are each sent to AdStateReporter. Only the view is
 * kept, not the SDK ad, so release destroys the view and the container.
 */
package com.jaltalor.ad.interstitial;

import com.StringDecryptor;
import com.jaltalor.ad.display.BaseNativeAdContainer;
import com.jaltalor.analysis.AdAnalysis;
import com.jaltalor.analysis.AdEvent;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.ad.viewcheck.AdViewGuard;
import com.jaltalor.common.LogUtils;
import com.jaltalor.detection.AppStateManager;
import com.jaltalor.detection.TaskExecutor;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

/**
 * Native express ad loaded through the vivo SDK and shown in a container.
 */
public class VivoNativeExpressAdWrapper extends BaseAd {
    private final String tag = StringDecryptor.decrypt(new byte[]{}, "");

    /**
     * A default container exists from construction, so show works without setContainer until
     * release sets the field to null.
     */
    private BaseNativeAdContainer adContainer = new BaseNativeAdContainer();
    private final AdParams adParams;
    private VivoNativeExpressView nativeBannerView;

    public VivoNativeExpressAdWrapper(String adId) {
        super(adId);

        final AdParams.Builder builder = new AdParams.Builder(adId);
        builder.setVideoPlayMute(true);
        builder.setVideoPolicy(1);
        // Besides muting video and using policy 1, the express layout width is fixed at 360.
        builder.setNativeExpressWidth(360);
        adParams = builder.build();

    }

    @Override
    public String getAdType() {
        return "";
    }

    public void setContainer(BaseNativeAdContainer container) {
        if (container != null) {
            this.adContainer = container;
        }
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the container's display state, not from state == READY.
        return adContainer.isDisplayed();
    }

    @Override
    public void loadAd() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);

        if (state == AdState.IDLE) {
            loadNotifier.onLoadStart(adId);
            state = AdState.LOADING;
            // The SDK ad object is held only locally. Results come back through adListener, which
            // keeps the view.
            UnifiedVivoNativeExpressAd nativeBannerAd = new UnifiedVivoNativeExpressAd(AppStateManager.getCurrentActivity(), adParams,
                    adListener);
            nativeBannerAd.loadAd();
            loadNotifier.onLoadRequested(adId);
        }
    }

    public void show() {

        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);

        // Showing requires READY, which onAdReady sets only after nativeBannerView has been
        // stored.
        if (state == AdState.READY) {
            showNotifier.onShowStart(adId);
            state = AdState.SHOWING;
            // The view is attached later on the main thread, so the state is already SHOWING when
            // onShowRequested fires.
            TaskExecutor.postOnMain(this::attachView);
            showNotifier.onShowRequested(adId);
        }
    }

    private void attachView() {
        adContainer.addContent(nativeBannerView);
    }

    @Override
    public void release() {
        LogUtils.i(StringDecryptor.decrypt(new byte[]{}, "") + state + StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // The guard makes a second release a no-op, and the state is set first.
        if (state != AdState.RELEASED) {
            state = AdState.RELEASED;

            if (adContainer != null) {
                adContainer.release();
                adContainer = null;
            }
            // The view is destroyed because no reference to the SDK ad object remains.
            if (nativeBannerView != null) {
                nativeBannerView.destroy();
                nativeBannerView = null;
            }
        }
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt(new byte[]{}, "") + this.adId
                + StringDecryptor.decrypt(new byte[]{}, "")
                + this.preloadEnabled
                + StringDecryptor.decrypt(new byte[]{}, "")
                + this.cacheEnabled + StringDecryptor.decrypt(new byte[]{}, "")
                + this.state;
    }

    private final UnifiedVivoNativeExpressAdListener adListener = new UnifiedVivoNativeExpressAdListener() {
        @Override
        public void onAdReady(VivoNativeExpressView view) {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);

            nativeBannerView = view;
            // The three guard flags are set before the state becomes READY, so they are already
            // available when onLoadSuccess listeners run.
            setTextSafe(!AdViewGuard.containsBlockedText(nativeBannerView));
            setExpress(AdViewGuard.isExpressAdView(nativeBannerView));
            setViewSafe(!AdViewGuard.containsBlockedViewText(nativeBannerView));
            // The label is chosen in order: fromCache first, then both cacheEnabled and
            // preloadEnabled, then the fallback. For example, fromCache false, cacheEnabled true
            // and preloadEnabled false give the fallback label.
            String cacheType = fromCache
                    ? StringDecryptor.decrypt(new byte[]{}, "")
                    : cacheEnabled && preloadEnabled ? StringDecryptor.decrypt(new byte[]{}, "")
                            : StringDecryptor.decrypt(new byte[]{}, "");

            AdStateReporter.report(adId, AdEvent.LOAD, cacheType);
            state = AdState.READY;
            loadNotifier.onLoadSuccess(adId);
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            LogUtils.e(StringDecryptor.decrypt(new byte[]{}, "") + adId + StringDecryptor.decrypt(new byte[]{}, "") + state
                    + StringDecryptor.decrypt(new byte[]{}, "") + error);

            // Every failure is reported. A failure in LOADING becomes LOAD_FAILED, which does not
            // match the next check. A failure in SHOWING becomes CLOSED and calls
            // handleShowFailure. A failure in any other state is only logged and reported.
            AdStateReporter.report(adId, AdEvent.FAILED, String.valueOf(error));
            if (state == AdState.LOADING) {
                state = AdState.LOAD_FAILED;
                loadNotifier.onLoadFailed(adId);
            }
            if (state == AdState.SHOWING) {
                state = AdState.CLOSED;
                handleShowFailure();
            }
        }

        @Override
        public void onAdShow(VivoNativeExpressView view) {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);

            // The show is recorded and reported before the container displays the view. The
            // container receives this callback's view, not the stored field.
            AdAnalysis.recordShow();
            AdStateReporter.report(adId, AdEvent.SHOW);
            adContainer.showView(view);
            state = AdState.SHOWN;
            showNotifier.onShown(adId);
        }

        @Override
        public void onAdClick(VivoNativeExpressView view) {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);

            AdStateReporter.report(adId, AdEvent.CLICK);
            showNotifier.onClicked(adId);
        }

        @Override
        public void onAdClose(VivoNativeExpressView view) {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);

            // The close is reported before the inherited onAdClosed runs.
            AdStateReporter.report(adId, AdEvent.CLOSE);
            onAdClosed();
        }
    };
}
