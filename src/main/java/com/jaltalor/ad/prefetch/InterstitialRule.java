/*
 * Shared AdPrefetchPool of VivoNativeExpressAdWrapper instances, configured at class load with a
 * fixed name and the numbers 5, 1, 3 and 0; it judges ads by their own load and failure state.
 */
package com.jaltalor.ad.prefetch;

import com.StringDecryptor;
import com.jaltalor.ad.interstitial.VivoNativeExpressAdWrapper;

public class InterstitialRule extends AdPrefetchPool<VivoNativeExpressAdWrapper> {

    private static final String interstitialKey = StringDecryptor.decrypt(new byte[]{}, "");
    private static final InterstitialRule INSTANCE = new InterstitialRule();

    private InterstitialRule() {
        super(StringDecryptor.decrypt(new byte[]{}, ""), 5, 1, 3, 0);
    }

    public static InterstitialRule getInstance() {
        return INSTANCE;
    }

    @Override
    protected VivoNativeExpressAdWrapper createAd(String pageId) {
        return new VivoNativeExpressAdWrapper(pageId);
    }

    /**
     * An ad that is still loading is never expired, even past its timeout, because both conditions
     * must hold.
     */
    @Override
    protected boolean isExpired(VivoNativeExpressAdWrapper ad) {
        return ad.isLoaded() && ad.isTimedOut();
    }

    @Override
    protected boolean isValid(VivoNativeExpressAdWrapper ad) {
        return !ad.isFailed();
    }

}
