/*
 * Eagerly created singleton that cycles through its URLs and builds a VivoSplashAd for each one;
 * it uses only the round-robin source and keeps no prefetched stock.
 */
package com.jaltalor.ad.prefetch;

import com.StringDecryptor;
import com.jaltalor.ad.interstitial.VivoSplashAd;

public class PrimaryAdPool extends RoundRobinSource<VivoSplashAd> {
    private static final String KEY = StringDecryptor.decrypt(new byte[]{}, "");
    private static final PrimaryAdPool INSTANCE = new PrimaryAdPool();

    @Override
    protected VivoSplashAd createAd(String url) {
        return newAd(url);
    }

    private PrimaryAdPool() {
        super(StringDecryptor.decrypt(new byte[]{}, ""));
    }

    @Override
    public void setUrls(String[] urls) {
        // Makes setUrls public so callers can supply the URLs.
        super.setUrls(urls);
    }

    public static PrimaryAdPool getInstance() {
        return INSTANCE;
    }

    protected VivoSplashAd newAd(String url) {
        return new VivoSplashAd(url);
    }
}
