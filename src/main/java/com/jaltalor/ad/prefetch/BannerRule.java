/*
 * Supplies the one shared AdPrefetchPool for RewardVideoAd, created at class load with a fixed
 * name and the numbers 3, 0, 5 and 2.
 */
package com.jaltalor.ad.prefetch;

import com.StringDecryptor;
import com.jaltalor.ad.interstitial.RewardVideoAd;

public class BannerRule extends AdPrefetchPool<RewardVideoAd> {

    private static final String bannerKey = StringDecryptor.decrypt(new byte[]{}, "");
    private static final BannerRule INSTANCE = new BannerRule();

    private BannerRule() {
        super(StringDecryptor.decrypt(new byte[]{}, ""), 3, 0, 5, 2);
    }

    public static BannerRule getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a fresh RewardVideoAd for each requested page id.
     */
    @Override
    protected RewardVideoAd createAd(String pageId) {
        return new RewardVideoAd(pageId);
    }

    /**
     * Neither check inspects the ad: every ad counts as valid and, below, as expired.
     */
    @Override
    protected boolean isValid(RewardVideoAd ad) {
        return true;
    }

    @Override
    protected boolean isExpired(RewardVideoAd ad) {
        return true;
    }

}
