package com.jaltalor.ad.display;

import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;

/**
 * Keeps the float icon ad that is shown.
 */
public class ShowTracker {
    private UnifiedVivoFloatIconAd shownAd;

    public void onShown(UnifiedVivoFloatIconAd ad) {
        shownAd = ad;
    }

    public void release() {
        shownAd = null;
    }
}
