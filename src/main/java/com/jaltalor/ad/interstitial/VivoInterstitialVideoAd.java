/*
 * Interstitial variant that passes its own label to the base class and loads through the SDK's
 * loadVideoAd instead of loadAd.
 */
package com.jaltalor.ad.interstitial;

import com.StringDecryptor;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

public class VivoInterstitialVideoAd extends BaseVivoInterstitial {
    public VivoInterstitialVideoAd(String adId) {
        super(adId, StringDecryptor.decrypt(new byte[]{}, ""));
    }

    @Override
    protected void bindAd(UnifiedVivoInterstitialAd ad) {
        ad.loadVideoAd();
    }
}
