package com.jaltalor.ad.display;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a banner view at the bottom of the current activity.
 */
public class AdContainer {
    private View view;

    public void addContent(View view) {
        this.view = view;
        AdViews.add(view, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /** The SDK reported this banner view shown: an earlier view it had is taken off. */
    public void showView(View view) {
        if (this.view != view) {
            AdViews.remove(this.view);
            this.view = view;
        }
    }

    public void release() {
        AdViews.remove(view);
        view = null;
    }
}
