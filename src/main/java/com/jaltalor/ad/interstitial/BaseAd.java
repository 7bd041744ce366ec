/*
 * Holds one ad's id, lifecycle state and flags, and passes SDK progress to three listeners: a load
 * listener, a show listener and a general AdListener. Subclasses implement loadAd, show and
 * release, and report through loadNotifier and showNotifier, whose methods set the shared loadedAt
 * and shown fields before notifying. The close and skip paths share the closed flag, so together
 * they run at most once.
 */
package com.jaltalor.ad.interstitial;

import com.jaltalor.common.LogUtils;

/**
 * Base of every ad: its state, its flags and the notifiers that hand the SDK's answers to the listeners.
 */
public abstract class BaseAd {
    /**
     * Thirty minutes: 30 * 60 * 1000 = 1,800,000 ms after a successful load, isTimedOut turns
     * true.
     */
    private static final long TIMEOUT_MS = 30 * 60 * 1000L;

    /**
     * In this class only onAdClosed and closeAd change the state, and they set it to CLOSED;
     * subclasses drive the other states, which isFailed, isReady and setShowListener read.
     */
    public enum AdState {
        IDLE, LOADING, READY, FAILED, LOAD_FAILED, SHOWING, SHOWN, SHOW_FAILED, CLOSED, RELEASED
    }

    public interface LoadListener {
        void onLoaded(String adId);

        void onLoadFailed(String adId);
    }

    public interface ShowListener {
        void onReady(String adId);

        void onShowError(String adId);
    }

    /**
     * Every method does nothing by default, so a listener overrides only the events it needs;
     * several events arrive in pairs, such as onShown with onAdShow.
     */
    public interface AdListener {
        default void onAdClick(String adId) {
        }

        default void onAdClose(String adId) {
        }

        default void onAdShow(String adId) {
        }

        default void onAdFailed(String adId) {
        }

        default void onAdTimeout(String adId) {
        }

        default void onAdSkip(String adId) {
        }

        default void onLoaded(String adId) {
        }

        default void onLoadFailed(String adId) {
        }

        default void onShown(String adId) {
        }

        default void onClosed(String adId) {
        }

        default void onFailed(String adId) {
        }

        default void onError(String adId) {
        }

        default void onReward(String adId) {
        }
    }

    /** Hands load progress to the load, show and ad listeners. */
    protected final class LoadNotifier {
        public void onLoadStart(String id) {
            LogUtils.d("load start " + id);
        }

        public void onLoadRequested(String id) {
            LogUtils.d("load requested " + id);
        }

        /**
         * The load time is stamped before any notification, so a listener that calls isLoaded or
         * isTimedOut already sees this load; a show listener gets onReady here as well.
         */
        public void onLoadSuccess(String id) {
            loadedAt = System.currentTimeMillis();
            if (loadCallback != null) {
                loadCallback.onLoaded(id);
            }
            if (showCallback != null) {
                showCallback.onReady(id);
            }
            listener.onLoaded(id);
        }

        /**
         * A failed load reaches a waiting show listener as a show error, because there is nothing
         * to show.
         */
        public void onLoadFailed(String id) {
            if (loadCallback != null) {
                loadCallback.onLoadFailed(id);
            }
            if (showCallback != null) {
                showCallback.onShowError(id);
            }
            listener.onLoadFailed(id);
        }
    }

    /** Hands show progress to the ad listener. */
    protected final class ShowNotifier {
        private void log(String step, String id) {
            LogUtils.d(step + " " + id);
        }

        public void onShowStart(String id) {
            log("show start", id);
        }

        public void onShowRequested(String id) {
            log("show requested", id);
        }

        /**
         * shown is set before the listener runs, so shouldLaunchMain already returns true inside
         * its callbacks.
         */
        public void onShown(String id) {
            shown = true;
            listener.onShown(id);
            listener.onAdShow(id);
        }

        public void onClicked(String id) {
            listener.onAdClick(id);
        }

        public void onRewarded(String id) {
            listener.onReward(id);
        }

        public void onShowFailed(String id) {
            listener.onError(id);
            listener.onAdTimeout(id);
        }
    }

    public final String adId;
    /**
     * Volatile, so a state written on one thread is seen by isReady, isFailed and setShowListener
     * when they run on another.
     */
    protected volatile AdState state = AdState.IDLE;
    protected final long createdAt = System.currentTimeMillis();
    protected String adType = getClass().getSimpleName();
    protected String adSource = "";
    protected boolean preloadEnabled;
    protected boolean cacheEnabled;
    protected boolean fromCache;
    protected boolean rewardSafe;
    protected boolean closed;

    private boolean textSafe;
    private boolean viewSafe;
    private boolean express;
    private boolean shown;
    /**
     * Zero until the first successful load; isLoaded tests for a positive value.
     */
    private long loadedAt;

    private LoadListener loadCallback;
    private ShowListener showCallback;
    /**
     * Starts as a no-op, so the notifiers can call it before any setListener.
     */
    private AdListener listener = new AdListener() {
    };

    protected final LoadNotifier loadNotifier = new LoadNotifier();
    protected final ShowNotifier showNotifier = new ShowNotifier();

    protected BaseAd(String adId) {
        this.adId = adId;
    }

    public abstract void loadAd();

    public abstract void show();

    public abstract void release();

    public void setLoadListener(LoadListener loadListener) {
        this.loadCallback = loadListener;
    }

    /**
     * If the ad is already READY, the new listener gets onReady at once, so a listener attached
     * after the load has finished still gets the ready signal.
     */
    public void setShowListener(ShowListener showListener) {
        this.showCallback = showListener;
        if (state == AdState.READY && showListener != null) {
            showListener.onReady(adId);
        }
    }

    public void setListener(AdListener adListener) {
        this.listener = adListener;
    }

    public String getAdType() {
        return adType;
    }

    public void setTextSafe(boolean textSafe) {
        this.textSafe = textSafe;
    }

    public void setViewSafe(boolean viewSafe) {
        this.viewSafe = viewSafe;
    }

    public void setExpress(boolean express) {
        this.express = express;
    }

    public boolean isAlternateStyle() {
        return express;
    }

    /**
     * True once showNotifier.onShown has run; nothing in this class resets it.
     */
    public boolean shouldLaunchMain() {
        return shown;
    }

    public boolean isLoaded() {
        return loadedAt > 0;
    }

    /**
     * Never true before a load. For example, for an ad loaded at time t, it is true from t +
     * 1,800,001 ms on.
     */
    public boolean isTimedOut() {
        return isLoaded() && System.currentTimeMillis() - loadedAt > TIMEOUT_MS;
    }

    public boolean isFailed() {
        return state == AdState.FAILED || state == AdState.LOAD_FAILED;
    }

    public boolean isReady() {
        return state == AdState.READY;
    }

    public String describe() {
        return toString();
    }

    /** The ad was closed: handled once. */
    public void onAdClosed() {
        // closed is shared with closeAd, so only the first of the two methods to run takes effect:
        // listeners get either onAdClose or onAdSkip, never both.
        if (closed) {
            return;
        }
        closed = true;
        state = AdState.CLOSED;
        listener.onClosed(adId);
        listener.onAdClose(adId);
    }

    /** The splash was skipped or its time is over: handled once. */
    protected void closeAd() {
        if (closed) {
            return;
        }
        closed = true;
        state = AdState.CLOSED;
        listener.onClosed(adId);
        listener.onAdSkip(adId);
    }

    /**
     * Unlike the close paths, this has no run-once guard and leaves the state unchanged.
     */
    protected void handleShowFailure() {
        listener.onFailed(adId);
        listener.onAdFailed(adId);
    }
}
