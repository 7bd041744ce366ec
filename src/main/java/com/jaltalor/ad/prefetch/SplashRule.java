/*
 * Shared RoundRobinSource producing FloatIconAd instances; ids arrive through init, which hands
 * the array unchanged to the inherited setUrls.
 */
package com.jaltalor.ad.prefetch;

import com.StringDecryptor;
import com.jaltalor.ad.interstitial.FloatIconAd;

public class SplashRule extends RoundRobinSource<FloatIconAd> {

    private static final String splashKey = StringDecryptor.decrypt(new byte[]{}, "");
    private static final SplashRule INSTANCE = new SplashRule();

    private SplashRule() {
        super(StringDecryptor.decrypt(new byte[]{}, ""));
    }

    public void init(String[] idList) {
        super.setUrls(idList);
    }

    public static SplashRule getInstance() {
        return INSTANCE;
    }

    /**
     * Each call builds a new FloatIconAd for the given slot id.
     */
    @Override
    protected FloatIconAd createAd(String slotId) {
        return new FloatIconAd(slotId);
    }

}
