/*
 * Drives a reward video ad source through the same load, listener and callback flow as the other
 * loaders, and adds a static flag that marks a video as playing. load() has three paths: no
 * source, a video already playing, or attaching loadListener and showing. The flag is set on show
 * and cleared on load, load failure, close and failure. After a show, a positive closeDelaySeconds
 * schedules onAdFinished on the source. A reward writes to the app's data only when showOnLoad is
 * set.
 */
package com.jaltalor.ad.loader;

import com.StringDecryptor;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.ad.display.BaseRewardVideoListener;
import com.jaltalor.ad.interstitial.BaseAd;
import com.jaltalor.ad.interstitial.RewardVideoAd;
import com.jaltalor.analysis.EventData;
import com.jaltalor.analysis.EventPayload;
import com.jaltalor.analysis.SlsLogReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.detection.AppStateManager;
import com.jaltalor.detection.TaskExecutor;
import com.jaltalor.game.App;

public class RewardAdLoader extends AdLoader {
    private final RewardVideoAd adSource;
    /**
     * Read only in onReward, where it decides whether the reward updates the app's data.
     */
    private final boolean showOnLoad;

    // Shared across instances; set while a reward ad is in progress
    private static volatile boolean videoInProgress;

    /**
     * The play handle is attached only when a source exists.
     */
    public RewardAdLoader(RewardVideoAd adSource,
                          BaseRewardVideoListener playHandle,
                          boolean showOnLoad,
                          int closeDelaySeconds, boolean preloadEnabled) {
        super(AdConfig.REWARD, closeDelaySeconds, preloadEnabled);
        this.adSource = adSource;
        if (adSource != null) {
            adSource.setPlayHandle(playHandle);
        }
        this.showOnLoad = showOnLoad;
    }

    public RewardAdLoader(RewardVideoAd adSource,
                          BaseRewardVideoListener playHandle,
                          boolean showOnLoad) {
        // Passes -1 so that no timed finish is scheduled after a show, and turns preloading off.
        this(adSource, playHandle, showOnLoad, -1, false);
    }

    public RewardAdLoader(RewardVideoAd adSource,
                          BaseRewardVideoListener playHandle) {
        this(adSource, playHandle, false, -1, false);
    }

    @Override
    public void load() {
        if (adSource == null) {
            SlsLogReporter.logEvent(EventData.REWARD, EventPayload.LOAD);
            // The no-source path still logs a load and calls openXActivity before reporting
            // LOADING.
            AppStateManager.openXActivity();
            callback.onStateChanged(this, AdLoadState.LOADING);
        } else if (videoInProgress) {
            SlsLogReporter.logEvent(EventData.REWARD, EventPayload.LOAD);
            AppStateManager.openXActivity();
            callback.onStateChanged(this, AdLoadState.READY);
        } else {
            // The listener is attached before show() so that the onShown event that sets the flag
            // reaches this loader.
            adSource.setListener(loadListener);
            adSource.show();
        }
    }

    @Override
    public void release() {
        if (adSource != null) {
            // The release is posted to the main thread, as in the other loaders.
            TaskExecutor.postOnMain(adSource::release);
        }
    }

    private final BaseAd.AdListener loadListener = new BaseAd.AdListener() {

        @Override
        public void onLoaded(String adId) {
            LogUtils.e(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") + adId);
            // Unlike the interstitial loader, a successful load only clears the flag and does not
            // notify the callback.
            videoInProgress = false;
        }

        @Override
        public void onLoadFailed(String adId) {
            LogUtils.i(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") + adId);
            videoInProgress = false;
        }

        @Override
        public void onShown(String adId) {
            LogUtils.i(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") + adId);
            SlsLogReporter.logEvent(EventData.REWARD, EventPayload.SHOW);
            // Set on show rather than on load, so the flag covers the time the video is on screen.
            videoInProgress = true;
            if (closeDelaySeconds > 0) {
                // For example, a delay of 30 calls the source's onAdFinished 30 seconds after the
                // show, whether or not the user closed it first.
                TaskExecutor.postOnMainDelayedSeconds(adSource::onAdFinished, closeDelaySeconds);
            }
        }

        @Override
        public void onClosed(String adId) {
            LogUtils.v(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") + adId);
            SlsLogReporter.logEvent(EventData.REWARD, EventPayload.LOAD);
            // The flag is cleared before the release and the state callback, so a load() triggered
            // by LOADED takes the normal show path.
            videoInProgress = false;
            adSource.release();
            AppStateManager.openXActivity();
            callback.onStateChanged(RewardAdLoader.this, AdLoadState.LOADED);
        }

        @Override
        public void onFailed(String adId) {
            LogUtils.i(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") + adId);
            // Failure clears the flag as well, so later loads are not held on the READY path.
            videoInProgress = false;
            adSource.release();
            callback.onError(RewardAdLoader.this);
        }

        @Override
        public void onError(String adId) {
            LogUtils.i(logTag +
                StringDecryptor.decrypt(new byte[]{}, "") +
                    adId + StringDecryptor.decrypt(new byte[]{}, "") + adSource.isReady());
            SlsLogReporter.logEvent(EventData.REWARD, EventPayload.ERROR);
            // The source is finished and scheduleMainLaunch(false) is requested only if the source
            // still reports ready; onFinished is reported either way.
            if (adSource.isReady()) {
                adSource.onAdFinished();
                AppStateManager.scheduleMainLaunch(false);
            }
            callback.onFinished(RewardAdLoader.this);
        }

        @Override
        public void onReward(String adId) {
            // Without showOnLoad the reward event is ignored.
            if (showOnLoad) {
                App.getInstance().setData(200, 0);
            }
        }
    };
}
