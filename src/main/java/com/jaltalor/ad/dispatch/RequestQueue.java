/*
 * Runs page ad requests one at a time from a deque: the enqueue methods add entries at the tail or
 * head and start a drain if none is running, processNext takes the head entry and schedules it on
 * TaskExecutor, and execute builds a loader through createLoader and starts it. The loader
 * callback resumes the drain after both success and error, so each finished load pulls the next
 * entry until the deque is empty and draining is cleared. A static map shared by all instances
 * keeps the stats of the last request per page name, which isRequestAllowed uses to throttle
 * repeats. Interstitial loads can push extra entries to the head after an error or after every
 * configured number of loads.
 */
package com.jaltalor.ad.dispatch;

import com.StringDecryptor;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.ad.display.BaseAdController;
import com.jaltalor.ad.display.BaseRewardVideoListener;
import com.jaltalor.ad.display.NativeExpressDualAdHolder;
import com.jaltalor.ad.interstitial.RewardVideoAd;
import com.jaltalor.ad.interstitial.VivoInterstitialTextAd;
import com.jaltalor.ad.interstitial.VivoNativeExpressAdWrapper;
import com.jaltalor.ad.loader.AdLoader;
import com.jaltalor.ad.loader.ApiLoader;
import com.jaltalor.ad.loader.InterstitialAdLoader;
import com.jaltalor.ad.loader.NullAdLoader;
import com.jaltalor.ad.loader.RewardAdLoader;
import com.jaltalor.ad.loader.SkippedAdLoader;
import com.jaltalor.ad.page.PageEntry;
import com.jaltalor.ad.page.PageList;
import com.jaltalor.ad.page.PageStats;
import com.jaltalor.ad.prefetch.BannerRule;
import com.jaltalor.ad.prefetch.InterstitialRule;
import com.jaltalor.ad.prefetch.RewardRule;
import com.jaltalor.common.LogUtils;
import com.jaltalor.config.ConfigUpdater;
import com.jaltalor.detection.AppStateManager;
import com.jaltalor.detection.TaskExecutor;

import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;

public final class RequestQueue {

    /**
     * Entries are taken from the head, so enqueueFirst makes an entry the very next one to run,
     * ahead of everything added with enqueue or enqueueAll.
     */
    private final Deque<PageEntry> pending = new ConcurrentLinkedDeque<>();
    /**
     * True while a chain of processNext calls is in progress; it is cleared only when processNext
     * finds the deque empty, and then the next enqueue starts a new chain.
     */
    private volatile boolean draining = false;
    /**
     * The entry most recently started by execute; onLoaded stamps its stats, so it must point at
     * the request whose loader is reporting.
     */
    private PageEntry current;

    /**
     * Static, so it is shared across all queues; each page name maps to the stats of the latest
     * entry executed for it, which are replaced on every execute.
     */
    private static final Map<String, PageStats> requestCache = new ConcurrentHashMap<>();
    private final AtomicInteger requestCounter = new AtomicInteger();

    private final AppStateManager.AppStateListener foregroundListener = new AppStateManager.AppStateListener() {
        @Override
        public void onResume() {
            // Removes itself before continuing, so one registration resumes the queue only once.
            AppStateManager.removeListener(RequestQueue.this.foregroundListener);
            processNext();
        }
    };

    private final AdLoader.AdLoaderListener loaderCallback = new AdLoader.AdLoaderListener() {
        @Override
        public void onLoaded(AdLoader loader) {
            LogUtils.info(StringDecryptor.decrypt(new byte[]{}, "") + loader.type + StringDecryptor.decrypt(new byte[]{}, ""));
            if (current != null) {
                // expiresAt is set to the load time here; isRequestAllowed then refuses the same
                // page for 200 ms after it.
                current.stats.expiresAt = System.currentTimeMillis();
            }
            processNext();
        }

        @Override
        public void onError(AdLoader loader, AdLoader.AdLoadState state) {
            LogUtils.warn(StringDecryptor.decrypt(new byte[]{}, "") + loader.type + StringDecryptor.decrypt(new byte[]{}, "") + state);
            if (loader.type == AdConfig.INTERSTITIAL) {
                // The new entry goes to the head, so the processNext call below picks it up right
                // away.
                enqueueFirst(PageEntry.create(StringDecryptor.decrypt(new byte[]{}, "")));
            }
            processNext();
        }
    };

    // Rejects a request for a page that was requested, started or finished too recently.
    private boolean isRequestAllowed(PageEntry entry) {
        PageStats prev = requestCache.get(entry.pageName);
        LogUtils.debug(StringDecryptor.decrypt(new byte[]{}, "") + prev + StringDecryptor.decrypt(new byte[]{}, "") + entry.stats);
        if (prev != null) {
            long now = System.currentTimeMillis();
            // For example, a previous entry created at 10000 and this one at 11500 give a delta of
            // 1500, which is within 2000, so the request is refused.
            long delta = Math.abs(prev.createdAt - entry.stats.createdAt);
            if (delta <= 2000) return false;
            // lastUsedAt is set when execute starts a request, so this refuses a page started less
            // than 2000 ms ago.
            if (now - prev.lastUsedAt <= 2000) return false;
            if (now - prev.expiresAt <= 200) return false;
        }
        return true;
    }

    private void countFailure(AdLoader loader) {
        // Counts only interstitial loads that are not from prefetch, and only while the flag check
        // passes.
        if (loader.type == AdConfig.INTERSTITIAL && !loader.fromPrefetch && ConfigUpdater.PageFlags.isCountPositive()) {
            requestCounter.incrementAndGet();
            LogUtils.debug(StringDecryptor.decrypt(new byte[]{}, "") + requestCounter.get() + StringDecryptor.decrypt(new byte[]{}, "") + ConfigUpdater.PageFlags.first);
            // With first set to 3, the third, sixth and ninth counted loads each push an extra
            // entry to the head of the deque.
            if (requestCounter.get() % ConfigUpdater.PageFlags.first == 0) {
                enqueueFirst(PageEntry.create(StringDecryptor.decrypt(new byte[]{}, "")));
            }
        }
    }

    public void enqueue(PageEntry entry) {
        pending.offerLast(entry);
        startDraining();
    }

    public void enqueueFirst(PageEntry entry) {
        pending.offerFirst(entry);
        startDraining();
    }

    public void enqueueAll(PageList set) {
        pending.addAll(set.getEntries());
        startDraining();
    }

    /**
     * Called again while a chain is running, it does nothing, and the new entry waits for the
     * running chain to reach it.
     */
    public void startDraining() {
        if (!draining) {
            draining = true;
            processNext();
        }
    }

    private void processNext() {
        PageEntry entry = pending.pollFirst();
        if (entry != null) {
            LogUtils.debug(StringDecryptor.decrypt(new byte[]{}, "") + entry.label);
            // The entry's priority is the millisecond value passed to the scheduler together with
            // runRequest.
            TaskExecutor.scheduleMillis(() -> runRequest(entry), entry.priority);
        } else {
            LogUtils.debug(StringDecryptor.decrypt(new byte[]{}, ""));
            draining = false;
        }
    }

    private void runRequest(PageEntry entry) {
        execute(entry);
    }

    private void execute(PageEntry entry) {
        // createLoader runs before this entry's stats are cached below, so isRequestAllowed
        // compares against the previous request for the page and not against this entry.
        AdLoader loader = createLoader(entry);
        countFailure(loader);
        // The listener must be set before load so that the completion callback continues the
        // drain; a loader that never calls back stops the queue.
        loader.setListener(loaderCallback);
        entry.stats.lastUsedAt = System.currentTimeMillis();
        current = entry;
        requestCache.put(entry.pageName, entry.stats);
        loader.load();
    }

    public AdLoader createLoader(PageEntry entry) {
        String pageName = entry.pageName;
        // Each of the first three page names needs its flags on, or it falls through to a
        // NullAdLoader; the third differs from the first only in passing true to ApiLoader.
        if (pageName.equals(StringDecryptor.decrypt(new byte[]{}, ""))) {
            if (ConfigUpdater.PageFlags.isSecondEnabled()) {
                VivoNativeExpressAdWrapper ad = InterstitialRule.getInstance().pollExpired();
                AppStateManager.logMessage(StringDecryptor.decrypt(new byte[]{}, "") + (ad == null ? StringDecryptor.decrypt(new byte[]{}, "") : ad.describe()));
                return new ApiLoader(ad, new NativeExpressDualAdHolder());
            }
        } else if (pageName.equals(StringDecryptor.decrypt(new byte[]{}, ""))) {
            if (ConfigUpdater.PageFlags.isSecondEnabled() && ConfigUpdater.PageFlags.isThirdEnabled()) {
                VivoNativeExpressAdWrapper ad = InterstitialRule.getInstance().pollExpired();
                AppStateManager.logMessage(StringDecryptor.decrypt(new byte[]{}, "") + (ad == null ? StringDecryptor.decrypt(new byte[]{}, "") : ad.describe()));
                return new ApiLoader(ad, new NativeExpressDualAdHolder());
            }
        } else if (pageName.equals(StringDecryptor.decrypt(new byte[]{}, ""))) {
            if (ConfigUpdater.PageFlags.isSecondEnabled()) {
                VivoNativeExpressAdWrapper ad = InterstitialRule.getInstance().pollExpired();
                AppStateManager.logMessage(StringDecryptor.decrypt(new byte[]{}, "") + (ad == null ? StringDecryptor.decrypt(new byte[]{}, "") : ad.describe()));
                return new ApiLoader(ad, new NativeExpressDualAdHolder(), true);
            }
        } else if (pageName.equals(StringDecryptor.decrypt(new byte[]{}, ""))) {
            // Only this page name is throttled, and a refused request still returns a loader, a
            // SkippedAdLoader, so execute can proceed as usual.
            if (isRequestAllowed(entry)) {
                RewardVideoAd ad = BannerRule.getInstance().pollExpired();
                AppStateManager.logMessage(StringDecryptor.decrypt(new byte[]{}, "") + (ad == null ? StringDecryptor.decrypt(new byte[]{}, "") : ad.describe()));
                return new RewardAdLoader(ad, new BaseRewardVideoListener(), true);
            } else {
                return new SkippedAdLoader();
            }
        } else if (pageName.equals(StringDecryptor.decrypt(new byte[]{}, ""))) {
            // This page name has no flag or throttle check and always gets an
            // InterstitialAdLoader.
            VivoInterstitialTextAd ad = RewardRule.getInstance().pollExpired();
            AppStateManager.logMessage(StringDecryptor.decrypt(new byte[]{}, "") + (ad == null ? StringDecryptor.decrypt(new byte[]{}, "") : ad.describe()));
            return new InterstitialAdLoader(ad, new BaseAdController());
        }

        // Page names matching none of the branches, and flag-gated pages whose flags are off, end
        // here.
        return new NullAdLoader();
    }
}
