/*
 * Interstitial variant that passes its own label to the base class and loads through the SDK's
 * plain loadAd.
 */
package com.jaltalor.ad.interstitial;

import com.StringDecryptor;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

public class VivoInterstitialTextAd extends BaseVivoInterstitial {
    public VivoInterstitialTextAd(String adId) {
        super(adId, StringDecryptor.decrypt(new byte[]{}, ""));
    }

    @Override
    protected void bindAd(UnifiedVivoInterstitialAd ad) {
        ad.loadAd();
    }
}
