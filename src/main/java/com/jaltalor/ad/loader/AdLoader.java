/*
 * Base for loaders that fetch or show one ad and report exactly one result to an AdLoaderListener.
 * Subclasses call the shared callback object. It treats completion, close, skip, load and finish
 * as success and load failures or errors as failure, and an atomic flag lets only the first of
 * these reach the listener. stop() only delegates to release(), which subclasses that hold an ad
 * override.
 */
package com.jaltalor.ad.loader;

import com.jaltalor.common.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads and shows one ad, then reports one outcome (the first one) to its listener.
 */
public abstract class AdLoader {

    public enum AdLoadState {
        LOADING, READY, LOADED, FAILED, LOAD_FAILED, NO_AD, AD_ERROR
    }

    public interface AdLoaderListener {
        void onLoaded(AdLoader loader);

        void onError(AdLoader loader, AdLoadState state);
    }

    /** Turns the loaders' calls into one outcome per loader: success or failure, whichever comes first. */
    protected final class Callback {
        /**
         * compareAndSet makes the first outcome win even when success and failure race on
         * different threads; any later call is dropped without a log line.
         */
        private final AtomicBoolean done = new AtomicBoolean();

        private void succeed(AdLoader loader) {
            if (done.compareAndSet(false, true)) {
                LogUtils.d(logTag + " success");
                if (loaderListener != null) {
                    loaderListener.onLoaded(loader);
                }
            }
        }

        public void onFail(AdLoader loader, AdLoadState state) {
            if (done.compareAndSet(false, true)) {
                LogUtils.w(logTag + " failure " + state);
                if (loaderListener != null) {
                    loaderListener.onError(loader, state);
                }
            }
        }

        public void onComplete(AdLoader loader) {
            succeed(loader);
        }

        public void onClose(AdLoader loader) {
            succeed(loader);
        }

        public void onSkip(AdLoader loader) {
            succeed(loader);
        }

        public void onLoaded(AdLoader loader) {
            succeed(loader);
        }

        public void onFinished(AdLoader loader) {
            succeed(loader);
        }

        /**
         * Only LOADED and READY count as success; any other state, LOADING included, ends the
         * loader as a failure carrying that state.
         */
        public void onStateChanged(AdLoader loader, AdLoadState state) {
            if (state == AdLoadState.LOADED || state == AdLoadState.READY) {
                succeed(loader);
            } else {
                onFail(loader, state);
            }
        }

        public void onLoadFailed(AdLoader loader) {
            onFail(loader, AdLoadState.LOAD_FAILED);
        }

        public void onError(AdLoader loader) {
            onFail(loader, AdLoadState.AD_ERROR);
        }

        public void onClick(AdLoader loader) {
            LogUtils.d(logTag + " click");
        }
    }

    public final int type;
    public final boolean fromPrefetch;
    protected final int closeDelaySeconds;
    protected final int closeDelay;
    protected final String tag = getClass().getSimpleName();
    protected final String logTag = tag;
    protected final Callback callback = new Callback();
    private AdLoaderListener loaderListener;

    /**
     * closeDelay is the same value in milliseconds: 5 seconds gives 5000, and the -1 passed by
     * some loaders gives -1000.
     */
    protected AdLoader(int type, int closeDelaySeconds, boolean preloadEnabled) {
        this.type = type;
        this.closeDelaySeconds = closeDelaySeconds;
        this.closeDelay = closeDelaySeconds * 1000;
        this.fromPrefetch = preloadEnabled;
    }

    /**
     * The listener is read only when the outcome fires, so it must be set before load(); with no
     * listener the outcome is just logged.
     */
    public void setListener(AdLoaderListener listener) {
        this.loaderListener = listener;
    }

    public abstract void load();

    /** Stops the ad: releases it. */
    public void stop() {
        release();
    }

    /** Releases the ad; loaders holding one override this. */
    public void release() {
    }
}
