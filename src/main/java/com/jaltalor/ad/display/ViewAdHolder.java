package com.jaltalor.ad.display;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.common.LogUtils;

/**
 * Shows a splash view full screen over the current activity.
 */
public class ViewAdHolder {
    private View view;

    public void showView(View view) {
        this.view = view;
        AdViews.add(view, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
    }

    /** The SDK reported the view shown: it is the one destroy() takes off. */
    public void onViewLoaded(View view) {
        LogUtils.d("ViewAdHolder shown " + view);
        this.view = view;
    }

    public void destroy() {
        AdViews.remove(view);
        view = null;
    }
}
