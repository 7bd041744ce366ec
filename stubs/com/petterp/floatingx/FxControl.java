// Stand-in for FloatingX (a floating-view library), outside code: the control of one installed floating view.
// show inflates the layout once (Application context) and puts that same view on the content of each resumed
// activity at the configured gravity and margins; cancel removes it and stops following the activities.
package com.petterp.floatingx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.petterp.floatingx.assist.helper.FxAppHelper;

public final class FxControl implements Application.ActivityLifecycleCallbacks {
    private final FxAppHelper config;
    private View view;
    private boolean registered;

    FxControl(FxAppHelper config) {
        this.config = config;
    }

    public void show() {
        if (view == null) {
            view = LayoutInflater.from(config.application).inflate(config.layoutId, null);
        }
        if (!registered) {
            config.application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    // the floating view, on the current or last activity
    public View getView() {
        return view;
    }

    public void cancel() {
        detach();
        if (registered) {
            config.application.unregisterActivityLifecycleCallbacks(this);
            registered = false;
        }
        FloatingX.remove(config.tag);
    }

    private void detach() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null || view.getParent() == content) {
            return;
        }
        detach();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, config.gravity.gravity);
        params.leftMargin = config.marginX;
        params.topMargin = config.marginY;
        content.addView(view, params);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
