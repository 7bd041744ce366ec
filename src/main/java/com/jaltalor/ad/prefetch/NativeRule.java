/*
 * Shared RoundRobinSource that creates a VivoInterstitialVideoAd for each id it is given.
 */
package com.jaltalor.ad.prefetch;

import com.StringDecryptor;
import com.jaltalor.ad.interstitial.VivoInterstitialVideoAd;

public class NativeRule extends RoundRobinSource<VivoInterstitialVideoAd> {

    private static final String nativeKey = StringDecryptor.decrypt(new byte[]{}, "");
    private static final NativeRule INSTANCE = new NativeRule();

    private NativeRule() {
        super(StringDecryptor.decrypt(new byte[]{}, ""));
    }

    /**
     * Passes the id array unchanged to the inherited setUrls.
     */
    public void init(String[] idList) {
        super.setUrls(idList);
    }

    public static NativeRule getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a new ad for the given id on every call.
     */
    @Override
    protected VivoInterstitialVideoAd createAd(String pageId) {
        return new VivoInterstitialVideoAd(pageId);
    }

}
