package com.jaltalor.ad.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.detection.AppStateManager;

/**
 * Puts ad views over the current activity's content and takes them off again (main thread).
 */
final class AdViews {
    private AdViews() {
    }

    /** Adds the view over the content, size (MATCH_PARENT / WRAP_CONTENT) both ways; nothing without an activity. */
    static void add(View view, int size, int gravity) {
        Activity activity = AppStateManager.getCurrentActivity();
        if (activity == null) {
            return;
        }
        remove(view);
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(size, size, gravity));
    }

    static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
