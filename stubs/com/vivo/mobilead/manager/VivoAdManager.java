// Stand-in for the vivo ad SDK (outside code that no registry serves): starts the ad service: succeeds unless the media id is blank, and keeps the application context.
package com.vivo.mobilead.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    Context context;
    boolean initialised;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    /** Answers later on the main thread; ads load only after a success. */
    public void init(Context context, VAdConfig config, VInitCallback callback) {
        this.context = context.getApplicationContext();
        final String mediaId = config == null ? null : config.getMediaId();
        final boolean ok = mediaId != null && !mediaId.trim().isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            initialised = ok;
            if (ok) {
                callback.suceess();
            } else {
                callback.failed(new VivoAdError(40001, "media id is blank"));
            }
        });
    }
}
