package com.jaltalor.ad.display;

import com.jaltalor.common.LogUtils;
import com.jaltalor.detection.AppStateManager;

import java.util.function.Consumer;

/**
 * Keeps a shown ad and tells the listener should the app come back to the foreground while it is shown.
 */
final class ShownAdWatch implements AppStateManager.AppStateListener {
    AdCallbackHub.AdCallbackListener listener;
    private final Consumer<AdCallbackHub.AdCallbackListener> action;
    private Object shownAd;

    ShownAdWatch(Consumer<AdCallbackHub.AdCallbackListener> action) {
        this.action = action;
    }

    void start(Object ad) {
        shownAd = ad;
        AppStateManager.addListener(this);
    }

    boolean isShown() {
        return shownAd != null;
    }

    void stop() {
        AppStateManager.removeListener(this);
        shownAd = null;
    }

    @Override
    public void onResume() {
        LogUtils.d("ShownAdWatch back in foreground, shown " + isShown());
        if (shownAd != null && listener != null) {
            action.accept(listener);
        }
    }
}
