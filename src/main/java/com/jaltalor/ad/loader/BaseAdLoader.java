/*
 * Binds a native express ad to its display container when constructed, and releases that ad on the
 * main thread.
 */
package com.jaltalor.ad.loader;

import com.jaltalor.ad.display.BaseNativeAdContainer;
import com.jaltalor.ad.interstitial.VivoNativeExpressAdWrapper;
import com.jaltalor.detection.TaskExecutor;

/**
 * A loader of a native express ad shown in a container.
 */
public abstract class BaseAdLoader extends AdLoader {
    protected final VivoNativeExpressAdWrapper expressAd;

    protected BaseAdLoader(int type, VivoNativeExpressAdWrapper ad, BaseNativeAdContainer container,
                           int closeDelaySeconds, boolean preloadEnabled) {
        super(type, closeDelaySeconds, preloadEnabled);
        this.expressAd = ad;
        // A null ad is accepted; release() then skips it.
        if (ad != null) {
            ad.setContainer(container);
        }
    }

    @Override
    public void release() {
        if (expressAd != null) {
            // Posting to the main thread lets callers on any thread release the ad while its view
            // work still runs on main.
            TaskExecutor.postOnMain(expressAd::release);
        }
    }
}
