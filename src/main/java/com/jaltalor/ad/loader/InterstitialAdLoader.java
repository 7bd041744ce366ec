/*
 * Wraps an interstitial ad source so that a caller can start it through load() and learn the
 * outcome through the inherited callback. load() attaches loadListener and shows the source, and
 * the SDK events that come back are turned into loader states, analytics events and clean-up.
 * closeDelaySeconds is read only after a show, to schedule a release. When no source was supplied,
 * load() reports LOADING without showing anything.
 */
package com.jaltalor.ad.loader;

import com.StringDecryptor;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.ad.display.BaseAdController;
import com.jaltalor.ad.interstitial.BaseAd;
import com.jaltalor.ad.interstitial.VivoInterstitialTextAd;
import com.jaltalor.analysis.EventData;
import com.jaltalor.analysis.EventPayload;
import com.jaltalor.analysis.SlsLogReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.detection.AppStateManager;
import com.jaltalor.detection.TaskExecutor;

public class InterstitialAdLoader extends AdLoader {
    /**
     * May be null, so load() and release() check it first; the listener methods use it without a
     * check because they are only attached when it is non-null.
     */
    private final VivoInterstitialTextAd adSource;

    /**
     * The container is handed to the ad source only when a source exists; a null source leaves the
     * container unused.
     */
    public InterstitialAdLoader(VivoInterstitialTextAd adSource,
                                BaseAdController adContainer,
                                int closeDelaySeconds, boolean preloadEnabled) {
        super(AdConfig.INTERSTITIAL, closeDelaySeconds, preloadEnabled);
        this.adSource = adSource;
        if (adSource != null) {
            adSource.setAdController(adContainer);
        }
    }

    public InterstitialAdLoader(VivoInterstitialTextAd adSource,
                                BaseAdController adContainer) {
        // A delay of -1 turns off the timed release, because onShown only schedules one when the
        // delay is above zero.
        this(adSource, adContainer, -1, false);
    }

    @Override
    public void load() {
        if (adSource == null) {
            // With no source, the load event is still logged and LOADING is reported, so the
            // caller hears back even though nothing is shown.
            SlsLogReporter.logEvent(EventData.INTERSTITIAL, EventPayload.LOAD);
            callback.onStateChanged(this, AdLoadState.LOADING);
        } else {
            // The listener is set before show() so that no early event from the source is missed.
            adSource.setListener(loadListener);
            adSource.show();
        }
    }

    @Override
    public void release() {
        if (adSource != null) {
            // Posted to the main thread rather than run inline, so release() can be called from
            // any thread.
            TaskExecutor.postOnMain(adSource::release);
        }
    }

    /**
     * Relays each source event to the callback, always passing the outer loader as the subject.
     */
    private final BaseAd.AdListener loadListener = new BaseAd.AdListener() {

        @Override
        public void onLoaded(String adId) {
            LogUtils.d(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") + adId);
            callback.onLoaded(InterstitialAdLoader.this);
        }

        @Override
        public void onLoadFailed(String adId) {
            LogUtils.d(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") + adId);
            callback.onLoadFailed(InterstitialAdLoader.this);
        }

        @Override
        public void onShown(String adId) {
            LogUtils.i(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") + adId);
            SlsLogReporter.logEvent(EventData.INTERSTITIAL, EventPayload.SHOW);
            // For example, a delay of 5 posts releaseAd 5 seconds after the show; a delay of 0 or
            // -1 schedules nothing.
            if (closeDelaySeconds > 0) {
                TaskExecutor.postOnMainDelayedSeconds(this::releaseAd, closeDelaySeconds);
            }
        }

        // Gives the delayed post a method reference that calls release().
        private void releaseAd() {
            release();
        }

        @Override
        public void onClosed(String adId) {
            LogUtils.w(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") + adId);
            SlsLogReporter.logEvent(EventData.INTERSTITIAL, EventPayload.LOAD);
            // The source is released before LOADED is reported, so a caller reacting to that state
            // does not meet an ad that is still live.
            adSource.release();
            callback.onStateChanged(InterstitialAdLoader.this, AdLoadState.LOADED);
        }

        @Override
        public void onFailed(String adId) {
            LogUtils.d(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") + adId);
            adSource.release();
            callback.onError(InterstitialAdLoader.this);
        }

        @Override
        public void onError(String adId) {
            LogUtils.i(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") +
                    adId + StringDecryptor.decrypt(new byte[]{}, "") + adSource.isReady());
            SlsLogReporter.logEvent(EventData.INTERSTITIAL, EventPayload.ERROR);
            // Release and scheduleMainLaunch(false) happen only if the source still reports ready,
            // but onFinished is reported in every case.
            if (adSource.isReady()) {
                adSource.release();
                AppStateManager.scheduleMainLaunch(false);
            }
            callback.onFinished(InterstitialAdLoader.this);
        }
    };
}
