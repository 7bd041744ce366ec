package com.jaltalor.ad.prefetch;

import com.StringDecryptor;
import com.jaltalor.ad.interstitial.FloatIconAd;

public class SplashRule extends RoundRobinSource<FloatIconAd> {

    private static final String splashKey = StringDecryptor.decrypt(new byte[]{}, "");
    private static final SplashRule INSTANCE = new SplashRule();

    private SplashRule() {
        super(StringDecryptor.decrypt(new byte[]{}, ""));
    }

    @Override
    public void init(String[] idList) {
        super.init(idList);
    }

    public static SplashRule randomizeIndex() {
        return INSTANCE;
    }

    @Override
    protected FloatIconAd createUnit(String slotId) {
        return new FloatIconAd(slotId);
    }

}
