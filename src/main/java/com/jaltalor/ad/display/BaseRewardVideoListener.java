package com.jaltalor.ad.display;

import com.jaltalor.detection.AppStateManager;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

/**
 * Plays a reward video and, once it is shown, watches for the app coming back to the foreground.
 */
public class BaseRewardVideoListener {
    private final ShownAdWatch watch = new ShownAdWatch(AdCallbackHub.AdCallbackListener::onFinished);

    public void setCallback(AdCallbackHub.AdCallbackListener callback) {
        watch.listener = callback;
    }

    public void show(UnifiedVivoRewardVideoAd ad) {
        ad.showAd(AppStateManager.getCurrentActivity());
    }

    public boolean isActive() {
        return watch.isShown();
    }

    /** The SDK reported the video shown. */
    public void onShown(UnifiedVivoRewardVideoAd ad) {
        watch.start(ad);
    }

    public void release() {
        watch.stop();
    }
}
