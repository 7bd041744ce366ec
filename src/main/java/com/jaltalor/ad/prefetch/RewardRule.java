/*
 * Shared AdPrefetchPool of VivoInterstitialTextAd instances, created at class load with a fixed
 * name and the numbers 5, 0, 7 and 0.
 */
package com.jaltalor.ad.prefetch;

import com.StringDecryptor;
import com.jaltalor.ad.interstitial.VivoInterstitialTextAd;

public class RewardRule extends AdPrefetchPool<VivoInterstitialTextAd> {

    private static final String rewardKey = StringDecryptor.decrypt(new byte[]{}, "");
    private static final RewardRule INSTANCE = new RewardRule();

    private RewardRule() {
        super(StringDecryptor.decrypt(new byte[]{}, ""), 5, 0, 7, 0);
    }

    public static RewardRule getInstance() {
        return INSTANCE;
    }

    /**
     * Makes a new ad for each page id.
     */
    @Override
    protected VivoInterstitialTextAd createAd(String pageId) {
        return new VivoInterstitialTextAd(pageId);
    }

    /**
     * Neither check inspects the ad: each one is reported as valid and also as expired.
     */
    @Override
    protected boolean isValid(VivoInterstitialTextAd ad) {
        return true;
    }

    @Override
    protected boolean isExpired(VivoInterstitialTextAd ad) {
        return true;
    }

}
