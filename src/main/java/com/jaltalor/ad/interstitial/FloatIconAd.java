/*
 * Wraps one vivo floating icon ad and drives it through the state field inherited from BaseAd.
 * loadAd moves the ad from IDLE to LOADING and creates the SDK object. The listener's onAdReady
 * then moves it to READY, show moves it to SHOWING, and onAdShow moves it to SHOWN. Load and show
 * calls made in any other state are ignored, so loadAd must come before show. release destroys the
 * SDK object and the show tracker and leaves the state RELEASED, after which loadAd no longer
 * starts a request.
 */
package com.jaltalor.ad.interstitial;

import com.StringDecryptor;
import com.jaltalor.ad.display.ShowTracker;
import com.jaltalor.analysis.AdEvent;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.config.ConfigUpdater;
import com.jaltalor.detection.AppStateManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

/**
 * 常驻角标广告
 * 生命周期：加载 → 展示 → 释放
 */
public class FloatIconAd extends BaseAd {

    /**
     * Set to null by release, so it can be used only until the ad is released.
     */
    private ShowTracker showTracker = new ShowTracker();

    private UnifiedVivoFloatIconAd floatIconAd;

    private final String tag = StringDecryptor.decrypt(new byte[]{}, "");

    /**
     * Passed to the SDK when loadAd creates the ad; its callbacks update the shared state and
     * forward events to the load and show notifiers.
     */
    private final UnifiedVivoFloatIconAdListener adListener = new UnifiedVivoFloatIconAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.report(adId, AdEvent.READY);
            state = AdState.READY;
            loadNotifier.onLoadSuccess(adId);
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.e(StringDecryptor.decrypt(new byte[]{}, "") + adId
                    + StringDecryptor.decrypt(new byte[]{}, "")
                    + state + StringDecryptor.decrypt(new byte[]{}, "") + vivoAdError);
            AdStateReporter.report(adId, AdEvent.FAILED, String.valueOf(vivoAdError));
            // One callback reports both load and display failures, so the current state decides
            // which path runs; in states such as READY or SHOWN the error is only logged and
            // reported, and the state stays as it is.
            if (state == AdState.LOADING) {
                state = AdState.LOAD_FAILED;
                loadNotifier.onLoadFailed(adId);
            }
            if (state == AdState.SHOWING) {
                state = AdState.SHOW_FAILED;
                handleShowFailure();
            }
        }

        @Override
        public void onAdShow() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.report(adId, AdEvent.SHOW);
            state = AdState.SHOWN;
            // Hands the live SDK instance to the tracker once the icon is displayed.
            showTracker.onShown(floatIconAd);
            showNotifier.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.report(adId, AdEvent.CLICK);
            showNotifier.onClicked(adId);
        }

        @Override
        public void onAdClose() {
            LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
            AdStateReporter.report(adId, AdEvent.CLOSE);
            onAdClosed();
        }
    };

    private final AdParams adParams;

    public FloatIconAd(String adId) {
        super(adId);
        // Built once per instance with muted video and reused for the SDK object created in
        // loadAd.
        this.adParams = new AdParams.Builder(adId).setVideoPlayMute(true).build();
    }

    @Override
    public void loadAd() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // Only an IDLE ad starts a request; calls made while loading or after a load do nothing.
        if (state == AdState.IDLE) {
            loadNotifier.onLoadStart(adId);
            state = AdState.LOADING;
            // The SDK object is bound to whichever activity is current at load time.
            floatIconAd = new UnifiedVivoFloatIconAd(AppStateManager.getCurrentActivity(), adParams, adListener);
            floatIconAd.loadAd();
            loadNotifier.onLoadRequested(adId);
        }
    }

    @Override
    public void show() {
        LogUtils.d("float icon show " + state + " " + adId);
        if (state == AdState.READY) {
            state = AdState.SHOWING;
            // The horizontal margin and vertical offset are read from config at show time, so
            // config changes made before a show take effect.
            floatIconAd.showAd(AppStateManager.getCurrentActivity(),
                    ConfigUpdater.FloatingDefaults.getDefaultMarginX(), ConfigUpdater.BubbleOffset.getBubbleOffset());
        }
    }

    @Override
    public void release() {
        LogUtils.d(StringDecryptor.decrypt(new byte[]{}, "") + adId);
        // The state check makes release run once; a second call finds RELEASED and does nothing.
        if (state != AdState.RELEASED) {
            state = AdState.RELEASED;
            if (showTracker != null) {
                showTracker.release();
                showTracker = null;
            }
            if (floatIconAd != null) {
                floatIconAd.destroy();
                floatIconAd = null;
            }
        }
    }
}
