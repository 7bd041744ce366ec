// Stand-in for the vivo ad SDK (outside code that no registry serves): a native express ad whose VivoNativeExpressView the app puts on screen.
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;

import com.vivo.mobilead.manager.AdStandIn;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoNativeExpressAd extends AdStandIn {
    private final UnifiedVivoNativeExpressAdListener listener;
    private VivoNativeExpressView expressView;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    @Override
    protected void onReady() {
        expressView = viewAd(new VivoNativeExpressView(context()), "Ad", "Close");
        listener.onAdReady(expressView);
    }

    @Override
    protected void onFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }

    @Override
    protected void onShown() {
        listener.onAdShow(expressView);
    }

    @Override
    protected void onClicked() {
        listener.onAdClick(expressView);
    }

    @Override
    protected void onClosed() {
        listener.onAdClose(expressView);
    }
}
