package com.jaltalor.ad.prefetch;

import com.StringDecryptor;
import com.jaltalor.ad.interstitial.VivoInterstitialVideoAd;

public class NativeRule extends RoundRobinSource<VivoInterstitialVideoAd> {

    private static final String nativeKey = StringDecryptor.decrypt(new byte[]{}, "");
    private static final NativeRule INSTANCE = new NativeRule();

    private NativeRule() {
        super(StringDecryptor.decrypt(new byte[]{}, ""));
    }

    @Override
    public void init(String[] idList) {
        super.init(idList);
    }

    public static NativeRule randomizeIndex() {
        return INSTANCE;
    }

    @Override
    protected VivoInterstitialVideoAd createUnit(String pageId) {
        return new VivoInterstitialVideoAd(pageId);
    }

}
