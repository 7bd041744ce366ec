// Stand-in for the vivo ad SDK (outside code that no registry serves): a small float icon ad shown at x/y over an activity.
package com.vivo.mobilead.unified.icon;

import android.app.Activity;

import com.vivo.mobilead.manager.AdStandIn;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoFloatIconAd extends AdStandIn {
    private final UnifiedVivoFloatIconAdListener listener;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    public void showAd(Activity activity, int x, int y) {
        showOver(activity, "Icon ad", 120, x, y);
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
