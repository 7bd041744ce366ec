/*
 * Loader for a native ad that was already loaded elsewhere. load() attaches this loader's own
 * listener and shows the wrapped ad. A close of the ad becomes success and a failure becomes an
 * error, and the ad is released in both cases.
 */
package com.jaltalor.ad.loader;

import com.jaltalor.ad.AdConfig;
import com.jaltalor.ad.display.BaseNativeAdContainer;
import com.jaltalor.ad.interstitial.BaseAd;
import com.jaltalor.ad.interstitial.VivoNativeExpressAdWrapper;
import com.jaltalor.analysis.EventData;
import com.jaltalor.analysis.EventPayload;
import com.jaltalor.analysis.SlsLogReporter;
import com.jaltalor.common.LogUtils;

/**
 * Shows a pooled, loaded native express ad.
 */
public class ApiLoader extends BaseAdLoader {

    public ApiLoader(VivoNativeExpressAdWrapper ad, BaseNativeAdContainer container) {
        this(ad, container, false);
    }

    public ApiLoader(VivoNativeExpressAdWrapper ad, BaseNativeAdContainer container, boolean preloadEnabled) {
        super(AdConfig.NATIVE, ad, container, -1, preloadEnabled);
    }

    /**
     * Show events are logged and reported to SLS under the interstitial kind, even though this
     * loader's type is NATIVE.
     */
    private final BaseAd.AdListener listener = new BaseAd.AdListener() {
        @Override
        public void onShown(String adId) {
            LogUtils.d(logTag + " shown " + adId);
            SlsLogReporter.logEvent(EventData.INTERSTITIAL, EventPayload.SHOW);
        }

        @Override
        public void onClosed(String adId) {
            LogUtils.d(logTag + " closed " + adId);
            expressAd.release();
            callback.onClose(ApiLoader.this);
        }

        @Override
        public void onFailed(String adId) {
            LogUtils.w(logTag + " failed " + adId);
            expressAd.release();
            callback.onError(ApiLoader.this);
        }
    };

    @Override
    public void load() {
        // A missing ad fails the loader with NO_AD and touches no view.
        if (expressAd == null) {
            callback.onFail(this, AdLoadState.NO_AD);
        } else {
            // The listener is attached before show(), so the shown, closed and failed events all
            // reach it.
            expressAd.setListener(listener);
            expressAd.show();
        }
    }
}
