/*
 * Eagerly created singleton that hands out its URLs in round-robin order and wraps each one in a
 * VivoBannerAdWrapper; like the primary source, it holds no ads itself.
 */
package com.jaltalor.ad.prefetch;

import com.StringDecryptor;
import com.jaltalor.ad.interstitial.VivoBannerAdWrapper;

public class SecondaryAdPool extends RoundRobinSource<VivoBannerAdWrapper> {
    private static final String KEY = StringDecryptor.decrypt(new byte[]{}, "");
    private static final SecondaryAdPool INSTANCE = new SecondaryAdPool();

    @Override
    protected VivoBannerAdWrapper createAd(String url) {
        return newAd(url);
    }

    private SecondaryAdPool() {
        super(StringDecryptor.decrypt(new byte[]{}, ""));
    }

    @Override
    public void setUrls(String[] urls) {
        // Exposes the inherited setUrls publicly, which also restarts the rotation at a time-based
        // index.
        super.setUrls(urls);
    }

    public static SecondaryAdPool getInstance() {
        return INSTANCE;
    }

    protected VivoBannerAdWrapper newAd(String url) {
        return new VivoBannerAdWrapper(url);
    }
}
