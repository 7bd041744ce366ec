// Stand-in for the vivo ad SDK (outside code that no registry serves): what every ad here shares: it answers a load on the main thread,
// builds the plain ad view (a coloured surface with a word and a control button), shows it over an activity
// and removes it again.
package com.vivo.mobilead.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public abstract class AdStandIn {
    private static final int SURFACE = 0xFF1565C0;
    private static final int CONTROL = 0xFFC62828;

    private final Activity activity;
    private final AdParams params;
    private boolean ready;
    protected View view;

    protected AdStandIn(Activity activity, AdParams params) {
        this.activity = activity;
        this.params = params;
    }

    protected abstract void onReady();

    protected abstract void onFailed(VivoAdError error);

    protected abstract void onShown();

    protected abstract void onClicked();

    protected abstract void onClosed();

    /** Answers later on the main thread: failed without a position id or a successful init, else ready. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            final String id = params == null ? null : params.getPositionId();
            if (id == null || id.trim().isEmpty()) {
                onFailed(new VivoAdError(40002, "position id is blank"));
            } else if (!VivoAdManager.getInstance().initialised) {
                onFailed(new VivoAdError(40003, "ad SDK not initialised"));
            } else {
                ready = true;
                onReady();
            }
        });
    }

    /** Removes the ad's view from its parent. */
    public void destroy() {
        onMain(this::detach);
    }

    protected Activity activity() {
        return activity;
    }

    protected Context context() {
        return activity != null ? activity : VivoAdManager.getInstance().context;
    }

    /** A view the app puts on screen: the control calls onClosed, the first attach to a window onShown. */
    protected <T extends FrameLayout> T viewAd(T root, String word, String control) {
        fill(root, word, control, this::onClosed);
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onShown();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return root;
    }

    /** Puts the ad over the activity's content (full screen when sizeDp is 0, else a square at x/y), then onShown. */
    protected void showOver(Activity on, String word, int sizeDp, int x, int y) {
        onMain(() -> {
            if (!ready || on == null) {
                onFailed(new VivoAdError(40004, ready ? "no activity to show on" : "ad not ready"));
                return;
            }
            detach();
            final int size = sizeDp > 0 ? (int) (sizeDp * on.getResources().getDisplayMetrics().density)
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
            lp.leftMargin = x;
            lp.topMargin = y;
            final FrameLayout content = on.findViewById(android.R.id.content);
            content.addView(fill(new FrameLayout(on), word, "Close", () -> {
                detach();
                onClosed();
            }), lp);
            onShown();
        });
    }

    private <T extends FrameLayout> T fill(T root, String word, String control, Runnable onControl) {
        final Context c = root.getContext();
        root.setBackgroundColor(SURFACE);
        root.setOnClickListener(v -> onClicked());
        final TextView text = new TextView(c);
        text.setText(word);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        root.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        final Button button = new Button(c);
        button.setText(control);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(CONTROL);
        button.setOnClickListener(v -> onControl.run());
        root.addView(button, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        view = root;
        return root;
    }

    private void detach() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
