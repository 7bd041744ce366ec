package com.jaltalor.ad.display;

import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/**
 * Shows an interstitial and, once it is shown, watches for the app coming back to the foreground.
 */
public class BaseAdController {
    private final ShownAdWatch watch = new ShownAdWatch(AdCallbackHub.AdCallbackListener::onCallback);

    public void setCallbackListener(AdCallbackHub.AdCallbackListener listener) {
        watch.listener = listener;
    }

    public void showInterstitial(UnifiedVivoInterstitialAd ad) {
        ad.showAd();
    }

    /** The SDK reported the ad shown. */
    public void onAdShown(UnifiedVivoInterstitialAd ad) {
        watch.start(ad);
    }

    public boolean isReady() {
        return watch.isShown();
    }

    public void destroy() {
        watch.stop();
    }
}
