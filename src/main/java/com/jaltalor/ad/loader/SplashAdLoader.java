/*
 * Loads and shows a splash native express ad in two stages through the expressAd field held by the
 * superclass. load() attaches showListener and calls loadAd(); when the source reports ready, the
 * listener for shown, closed and failed events is swapped in and the ad is shown. A show error is
 * reported as FAILED. With no source, load() logs and reports LOADING. The close delay is passed
 * to the superclass, but nothing in this class reads it.
 */
package com.jaltalor.ad.loader;

import com.StringDecryptor;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.ad.display.BaseNativeAdContainer;
import com.jaltalor.ad.interstitial.BaseAd;
import com.jaltalor.ad.interstitial.VivoNativeExpressAdWrapper;
import com.jaltalor.analysis.EventData;
import com.jaltalor.analysis.EventPayload;
import com.jaltalor.analysis.SlsLogReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.detection.AppStateManager;

public class SplashAdLoader extends BaseAdLoader {

    public SplashAdLoader(VivoNativeExpressAdWrapper adSource,
                          BaseNativeAdContainer adContainerImpl,
                          int closeDelaySeconds, boolean preloadEnabled) {
        super(AdConfig.SPLASH, adSource, adContainerImpl, closeDelaySeconds, preloadEnabled);
    }

    public SplashAdLoader(VivoNativeExpressAdWrapper adSource,
                          BaseNativeAdContainer adContainerImpl,
                          boolean preloadEnabled) {
        // The close delay defaults to -1 while preloading stays under the caller's control.
        this(adSource, adContainerImpl, -1, preloadEnabled);
    }

    public SplashAdLoader(VivoNativeExpressAdWrapper adSource,
                          BaseNativeAdContainer adContainerImpl) {
        this(adSource, adContainerImpl, false);
    }

    @Override
    public void load() {
        // The no-source path mirrors the other loaders: the event is logged and LOADING is
        // reported.
        if (expressAd == null) {
            SlsLogReporter.logEvent(EventData.SPLASH, EventPayload.LOAD);
            callback.onStateChanged(this, AdLoadState.LOADING);
        } else {
            // Only the ready listener is attached here; the event listener is attached in onReady,
            // just before show().
            expressAd.setShowListener(showListener);
            expressAd.loadAd();
        }
    }

    /**
     * This listener is attached only from showListener.onReady, so its events come after a
     * successful load.
     */
    private final BaseAd.AdListener loadListener = new BaseAd.AdListener() {

        @Override
        public void onLoaded(String adId) {
            LogUtils.d(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") + adId);
            callback.onLoaded(SplashAdLoader.this);
        }

        @Override
        public void onLoadFailed(String adId) {
            LogUtils.d(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") + adId);
            callback.onLoadFailed(SplashAdLoader.this);
        }

        @Override
        public void onShown(String adId) {
            LogUtils.d(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") + adId);
            SlsLogReporter.logEvent(EventData.SPLASH, EventPayload.SHOW);
        }

        @Override
        public void onClosed(String adId) {
            LogUtils.w(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") + adId);
            SlsLogReporter.logEvent(EventData.SPLASH, EventPayload.LOAD);
            // The ad is released before LOADED is reported, matching the close handling in the
            // other loaders.
            expressAd.release();
            callback.onStateChanged(SplashAdLoader.this, AdLoadState.LOADED);
        }

        @Override
        public void onFailed(String adId) {
            LogUtils.d(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") + adId);
            expressAd.release();
            callback.onError(SplashAdLoader.this);
        }

        @Override
        public void onError(String adId) {
            LogUtils.e(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") + adId);
            SlsLogReporter.logEvent(EventData.SPLASH, EventPayload.ERROR);
            // release() runs before the isReady() check, so that check sees the source after
            // release; unlike the other loaders, the launch is scheduled with true here.
            release();
            if (expressAd.isReady()) {
                AppStateManager.scheduleMainLaunch(true);
            }
            // An error is reported to the callback through onError, where the other loaders use
            // onFinished.
            callback.onError(SplashAdLoader.this);
        }

    };

    // Once the ad source is ready, switch to the load listener and show the ad
    private final BaseAd.ShowListener showListener = new BaseAd.ShowListener() {
        @Override
        public void onShowError(String adId) {
            // A show error reaches the callback only as a FAILED state, with no log or analytics
            // event.
            callback.onStateChanged(SplashAdLoader.this, AdLoadState.FAILED);
        }

        @Override
        public void onReady(String adId) {
            // The event listener is swapped in before show() so the onShown event is delivered.
            expressAd.setListener(loadListener);
            expressAd.show();
        }
    };

}
