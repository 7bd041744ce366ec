// Stand-in for the vivo ad SDK (outside code that no registry serves): an interstitial (text or video) shown full screen over the activity given to it.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.manager.AdStandIn;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd extends AdStandIn {
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;
    private String word = "Interstitial ad";

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Loads just as loadAd does and only changes the word on the view, where the SDK fetches a
     * video ad.
     */
    public void loadVideoAd() {
        word = "Video interstitial ad";
        loadAd();
    }

    public void showAd() {
        showOver(activity(), word, 0, 0, 0);
    }

    @Override
    protected void onReady() {
        listener.onAdReady();
    }

    @Override
    protected void onFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }

    @Override
    protected void onShown() {
        listener.onAdShow();
    }

    @Override
    protected void onClicked() {
        listener.onAdClick();
    }

    @Override
    protected void onClosed() {
        listener.onAdClose();
    }
}
