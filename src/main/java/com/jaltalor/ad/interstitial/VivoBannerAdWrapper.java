/*
 * Wraps a vivo unified banner ad in a load, show and release cycle tracked by the inherited state
 * field. loadAd creates and starts the SDK ad only from IDLE. The listener's onAdReady stores the
 * returned view and moves the state to READY. show then posts that view into the container on the
 * main thread, and onAdShow marks the ad SHOWN. release tears everything down once, and after that
 * loadAd and show do nothing, because neither IDLE nor READY can return.
 */
package com.jaltalor.ad.interstitial;

import android.view.View;

import com.StringDecryptor;
import com.jaltalor.ad.display.AdContainer;
import com.jaltalor.analysis.AdEvent;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.detection.AppStateManager;
import com.jaltalor.detection.TaskExecutor;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Banner ad loaded through the vivo SDK and shown in a container.
 */
public class VivoBannerAdWrapper extends BaseAd {
    private final String tag = StringDecryptor.decrypt(new byte[]{}, "");

    private AdContainer adContainer;
    private final AdParams adParams;
    private View bannerView;
    private UnifiedVivoBannerAd bannerAd;

    public VivoBannerAdWrapper(String adId) {
        super(adId);

        final AdParams.Builder builder = new AdParams.Builder(adId);
        // The parameters are muted video, video policy 1 and a 20-second refresh interval. They
        // are built once and shared by every SDK ad that loadAd creates.
        builder.setVideoPlayMute(true);
        builder.setVideoPolicy(1);
        builder.setRefreshIntervalSeconds(20);
        adParams = builder.build();
    }

    public void setContainer(AdContainer container) {
        // A null argument is ignored, so any container set earlier stays in place.
        if (container != null) {
            this.adContainer = container;
        }
    }

    @Override
    public void loadAd() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);

        // Calls made while LOADING or in a later state are ignored, so each load cycle creates one
        // SDK ad. onLoadStart fires before the state change, and onLoadRequested fires after the
        // SDK call returns.
        if (state == AdState.IDLE) {
            loadNotifier.onLoadStart(adId);
            state = AdState.LOADING;
            // adListener is already set here because field initializers run before the constructor
            // body, even though the field is declared further down.
            bannerAd = new UnifiedVivoBannerAd(AppStateManager.getCurrentActivity(), adParams, adListener);
            bannerAd.loadAd();
            loadNotifier.onLoadRequested(adId);
        }
    }

    public void show() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // Showing requires READY, which onAdReady sets only after bannerView has been stored.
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
        // There is no null check, so this expects setContainer to have supplied a container that
        // release has not yet cleared.
        adContainer.addContent(bannerView);
    }

    @Override
    public void release() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // The guard makes a second release a no-op, and the state is set first.
        if (state != AdState.RELEASED) {
            state = AdState.RELEASED;
            if (adContainer != null) {
                adContainer.release();
                adContainer = null;
            }

            bannerView = null;
            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
        }
    }

    /**
     * SDK callbacks write bannerView and state, which load, show and release read.
     */
    private final UnifiedVivoBannerAdListener adListener = new UnifiedVivoBannerAdListener() {

        @Override
        public void onAdReady(View view) {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);

            bannerView = view;
            state = AdState.READY;
            loadNotifier.onLoadSuccess(adId);
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            LogUtils.e(StringDecryptor.decrypt(new byte[]{}, "") + adId + StringDecryptor.decrypt(new byte[]{}, "") + state
                    + StringDecryptor.decrypt(new byte[]{}, "") + error);

            // Every failure is reported whatever the state. Only LOADING and SHOWING change it. A
            // failure in LOADING becomes LOAD_FAILED, which does not match the second check. A
            // failure in SHOWING becomes CLOSED and hands off to handleShowFailure. A failure in
            // READY or SHOWN is only logged and reported.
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
        public void onAdShow() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);

            // The container receives the view stored in onAdReady, not a view from this callback.
            state = AdState.SHOWN;
            adContainer.showView(bannerView);
            showNotifier.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            showNotifier.onClicked(adId);

        }

        @Override
        public void onAdClose() {

            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            // Closing is handled by the inherited onAdClosed.
            onAdClosed();
        }

    };

    @Override
    public String toString() {
        return StringDecryptor.decrypt(new byte[]{}, "") + this.adId
                + StringDecryptor.decrypt(new byte[]{}, "") + this.preloadEnabled
                + StringDecryptor.decrypt(new byte[]{}, "") + this.cacheEnabled
                + StringDecryptor.decrypt(new byte[]{}, "") + this.state;
    }
}
