/*
 * Places a native ad view over the current activity, bottom-centred or, in the ALTERNATE style,
 * centred. It also records whether the SDK has reported the view shown, and release() takes the
 * view off and clears that record.
 */
package com.jaltalor.ad.display;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a native express view over the current activity: at the bottom, or centred in the alternate style.
 */
public class BaseNativeAdContainer extends BaseAdController {

    public enum Style {
        DEFAULT, ALTERNATE
    }

    private Style style = Style.DEFAULT;
    private View view;
    private boolean displayed;

    /**
     * Only addContent reads the style, so it must be set before the view is added to have any
     * effect.
     */
    public void setStyle(Style style) {
        this.style = style;
    }

    public void addContent(View view) {
        this.view = view;
        AdViews.add(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                style == Style.ALTERNATE ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void showView(View view) {
        displayed = true;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public void release() {
        AdViews.remove(view);
        view = null;
        displayed = false;
    }
}
