// Stand-in for the vivo ad SDK (outside code that no registry serves): a banner whose view the app puts on screen.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.vivo.mobilead.manager.AdStandIn;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd extends AdStandIn {
    private final UnifiedVivoBannerAdListener listener;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    @Override
    protected void onReady() {
        listener.onAdReady(viewAd(new FrameLayout(context()), "Banner ad", "Close"));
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
