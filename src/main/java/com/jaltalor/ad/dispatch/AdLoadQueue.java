/*
 * Runs a self-restarting ad-loading loop over a deque of PageEntry requests. start() fills the
 * deque from the ServerList name policy and starts the loop; dispatchNext() takes the head entry
 * into currentRequest and schedules loadCurrent() after that entry's delay. loadCurrent() waits
 * for the app to be in the foreground, builds a loader with createLoader() and attaches
 * loaderListener. The listener's success and error callbacks either refill the queue or push a
 * fallback request, then post the next dispatch. The loop stops on its own when a dispatch finds
 * the deque empty.
 */
package com.jaltalor.ad.dispatch;

import com.jaltalor.ad.AdConfig;
import com.jaltalor.ad.display.BaseAdController;
import com.jaltalor.ad.display.BaseNativeAdContainer;
import com.jaltalor.ad.display.BaseRewardVideoListener;
import com.jaltalor.ad.display.InterstitialAdController;
import com.jaltalor.ad.display.InterstitialAdController2;
import com.jaltalor.ad.display.NativeAdContainer;
import com.jaltalor.ad.display.NativeExpressDualAdHolder;
import com.jaltalor.ad.display.RewardVideoAdController;
import com.jaltalor.ad.display.RewardVideoController;
import com.jaltalor.ad.interstitial.RewardVideoAd;
import com.jaltalor.ad.interstitial.VivoInterstitialTextAd;
import com.jaltalor.ad.interstitial.VivoInterstitialVideoAd;
import com.jaltalor.ad.interstitial.VivoNativeExpressAdWrapper;
import com.jaltalor.ad.loader.AdLoader;
import com.jaltalor.ad.loader.ApiLoader;
import com.jaltalor.ad.loader.InterstitialAdLoader;
import com.jaltalor.ad.loader.NativeLoader;
import com.jaltalor.ad.loader.NoopLoader;
import com.jaltalor.ad.loader.RewardAdLoader;
import com.jaltalor.ad.loader.RewardLoader;
import com.jaltalor.ad.loader.SplashAdLoader;
import com.jaltalor.ad.prefetch.BannerRule;
import com.jaltalor.ad.prefetch.InterstitialRule;
import com.jaltalor.ad.prefetch.NativeRule;
import com.jaltalor.ad.prefetch.RewardRule;
import com.jaltalor.ad.page.PageEntry;
import com.jaltalor.common.LogUtils;
import com.jaltalor.detection.AppStateManager;
import com.jaltalor.detection.TaskExecutor;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告加载队列调度器（纯类型分发）。
 *
 * 职责：
 * 1. 根据请求中的名称创建对应的 {@link AdLoader} 并执行加载。
 * 2. 管理广告请求队列的入队和顺序执行。
 * 3. 支持前台检测和回到前台后的回调。
 */
public class AdLoadQueue {

    // ─── 状态字段 ──────────────────────────────────────────────────────────────

    /** 请求队列，支持头部插入以实现高优先级抢占。 */
    private final Deque<PageEntry> pendingRequests = new ConcurrentLinkedDeque<>();

    /** 当前正在执行加载的请求。 */
    private PageEntry currentRequest;

    /** 调度循环是否正在运行。 */
    private volatile boolean running = false;

    /** 补充队列的次数计数，用于选择首轮/重试时长。 */
    private final AtomicInteger attemptCount = new AtomicInteger();

    // ─── 配置字段（不可变，构造期一次性赋值）────────────────────────────────────

    /** 首次补充队列时请求使用的时长（毫秒）。 */
    private final int firstTimeoutMs;

    /** 之后补充队列时请求使用的时长（毫秒）。 */
    private final int retryTimeoutMs;

    /** 名称轮询策略。 */
    private final ServerList policy;

    // ─── 前台恢复回调 ─────────────────────────────────────────────────────────────

    /**
     * 应用状态监听器。
     * 在应用回到前台时移除自身并重新加载当前请求。
     */
    private final AppStateManager.AppStateListener foregroundListener = new AppStateManager.AppStateListener() {
        @Override
        public void onResume() {
            // The listener removes itself before reloading, so later resumes do not reload again;
            // if loadCurrent() finds the app in the background once more, it registers the
            // listener again.
            AppStateManager.removeListener(this);
            LogUtils.w(com.StringDecryptor.decrypt(new byte[]{}, ""));
            // Reloads the same currentRequest that was pending when the app went to the
            // background; no new entry is taken from the deque.
            loadCurrent();
        }
    };

    // ─── 加载回调 ──────────────────────────────────────────────────────────────

    /**
     * 广告加载生命周期回调。
     *
     * - onLoaded：加载成功，补充队列后进入下一轮。
     * - onError：加载失败，根据加载器类型入队回退请求或补充队列。
     */
    private final AdLoader.AdLoaderListener loaderListener = new AdLoader.AdLoaderListener() {

        /** 加载成功回调。 */
        @Override
        public void onLoaded(AdLoader loader) {
            LogUtils.d(com.StringDecryptor.decrypt(new byte[]{}, "")
                    + loader.type + com.StringDecryptor.decrypt(new byte[]{}, ""));
            // 补充队列待下一轮调度。
            refillQueue();
            // The running flag is still true here, so the loop continues through postPoll() rather
            // than startLoop().
            postPoll();
        }

        /**
         * 加载失败回调。
         * 根据加载器类型入队回退请求或补充队列。
         */
        @Override
        public void onError(AdLoader loader, AdLoader.AdLoadState state) {
            LogUtils.w(com.StringDecryptor.decrypt(new byte[]{}, "")
                    + loader.type + com.StringDecryptor.decrypt(new byte[]{}, "")
                    + state);
            // Primary and secondary/tertiary loader types each get their own fallback request at
            // the head of the deque, so it runs before anything already queued; every other type
            // falls back to a normal refill.
            if (loader.type == AdConfig.TYPE_PRIMARY) {
                // The single-argument create takes no timeout, so this fallback does not use
                // firstTimeoutMs or retryTimeoutMs.
                enqueue(PageEntry.create(com.StringDecryptor.decrypt(new byte[]{}, "")));
            } else if (loader.type == AdConfig.TYPE_SECONDARY || loader.type == AdConfig.TYPE_TERTIARY) {
                enqueue(PageEntry.create(com.StringDecryptor.decrypt(new byte[]{}, "")));
            } else {
                // 其他类型：补充队列。
                refillQueue();
            }
            // Every error path ends with a dispatch; if nothing was added (the deque was
            // non-empty, or the name matched no case), dispatchNext() either takes an existing
            // entry or stops the loop.
            postPoll();
        }
    };

    // ─── 构造函数 ──────────────────────────────────────────────────────────────

    /**
     * 初始化轮询调度器的配置参数。
     * 参数单位为秒，内部自动转换为毫秒。
     */
    public AdLoadQueue(int firstTimeoutSec, int retryTimeoutSec, String poolFlag) {
        // The int multiplication wraps past Integer.MAX_VALUE, so inputs above 2147483 seconds
        // give a negative or wrong value; for example, 5 gives 5000 ms.
        this.firstTimeoutMs = firstTimeoutSec * 1000;
        this.retryTimeoutMs = retryTimeoutSec * 1000;
        this.policy = ServerList.parse(poolFlag);
    }

    /**
     * 将请求插入队列头部以实现最高优先级。
     */
    public void pushRequest(PageEntry req) {
        // Unlike enqueue(), this only inserts at the head and does not start the loop; the entry
        // waits until the loop is running or is next started.
        pendingRequests.offerFirst(req);
    }

    // ─── 公共控制 ──────────────────────────────────────────────────────────────

    /**
     * 补充队列并启动请求调度循环。
     */
    public void start() {
        LogUtils.d(com.StringDecryptor.decrypt(new byte[]{}, "") + policy);
        // The first refill increments attemptCount to 1, so the first request uses firstTimeoutMs;
        // start() must come before any callback-driven refill for that to hold.
        refillQueue();
        startLoop();
    }

    /**
     * 将请求加入队列头部并启动调度循环。
     */
    public void enqueue(PageEntry entry) {
        LogUtils.d(com.StringDecryptor.decrypt(new byte[]{}, "") + entry.label);
        // Head insertion makes the newest enqueued entry run next, ahead of entries added by
        // refillQueue() at the tail.
        pendingRequests.offerFirst(entry);
        startLoop();
    }

    // ─── 内部调度 ──────────────────────────────────────────────────────────────

    /** 启动调度循环。 */
    private void startLoop() {
        LogUtils.v(com.StringDecryptor.decrypt(new byte[]{}, "") + running);
        // Only starts a new dispatch chain when none is active; while a load is in flight running
        // stays true and the callbacks post the next dispatch.
        if (!running) {
            running = true;
            postPoll();
        }
    }

    /** 提交下一轮调度任务。 */
    private void postPoll() {
        // Dispatch always runs as a separate task on TaskExecutor instead of on the caller's
        // stack, including from loader callbacks.
        TaskExecutor.execute(() -> dispatchNext());
    }

    /**
     * 从队列头部取出下一个请求，并在其时长后启动加载。
     * 队列为空时停止调度。
     */
    private void dispatchNext() {
        // currentRequest keeps the last dispatched entry even after its load finishes; it is only
        // replaced here and never reset to null.
        PageEntry next = pendingRequests.pollFirst();
        if (next != null) {
            currentRequest = next;
            LogUtils.i(com.StringDecryptor.decrypt(new byte[]{}, "") + next.label);
            // The entry's priority field is used as the delay in milliseconds before loading, not
            // as an ordering key; ordering comes only from head or tail insertion.
            TaskExecutor.scheduleMillis(() -> loadCurrent(), next.priority);
        } else {
            LogUtils.i(com.StringDecryptor.decrypt(new byte[]{}, ""));
            // Clearing the flag lets the next enqueue() or start() begin a new chain; nothing
            // restarts the loop on its own after this point.
            running = false;
        }
    }

    /**
     * 在前台检测通过后对当前请求执行加载。
     * 后台状态下注册应用状态监听器，等待回到前台后重试。
     */
    private void loadCurrent() {
        LogUtils.e(com.StringDecryptor.decrypt(new byte[]{}, "") + AppStateManager.isForeground()
                + com.StringDecryptor.decrypt(new byte[]{}, "")
                + currentRequest);
        // Loading is deferred, not dropped, while the app is in the background: the foreground
        // listener reruns this method on resume.
        if (AppStateManager.isForeground()) {
            PageEntry request = currentRequest;
            // currentRequest is null only if loadCurrent() runs before any dispatch has set it; in
            // that case a poll is posted instead of a load.
            if (request != null) {
                // 工厂方法：根据请求创建对应加载器。
                AdLoader loader = createLoader(request);
                // The listener must be set before load(), because its callbacks drive the next
                // dispatch; a loader that never calls either callback leaves the loop running with
                // no further dispatch.
                loader.setListener(loaderListener);
                loader.load();
            } else {
                // 空请求消耗轮次，继续调度。
                postPoll();
            }
        } else {
            // 后台：注册应用状态监听器，回到前台后重试当前请求。
            AppStateManager.addListener(foregroundListener);
        }
    }

    // ─── 工厂：根据 PageEntry 中的名称创建加载器 ─────────────────────────────

    /**
     * 根据请求中的名称创建相应的加载器实例。
     * 先按名称哈希匹配，再比较字符串确认；无匹配时返回空加载器。
     */
    public AdLoader createLoader(PageEntry request) {
        String pageName = request.pageName;
        LogUtils.d(com.StringDecryptor.decrypt(new byte[]{}, "") + pageName);

        // The switch on hashCode() picks a candidate case quickly, and each equals() check guards
        // against a hash collision; a matching hash with different text breaks out to the
        // NoopLoader fallback. A null pageName would throw on hashCode().
        switch (pageName.hashCode()) {
            case 912320399:
                if (pageName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    // Each case takes one ad object from a rule singleton and pairs it with a
                    // fresh display object in a new loader; the ad may be null, and the loader
                    // receives it unchecked.
                    VivoNativeExpressAdWrapper ad = InterstitialRule.getInstance().poll();
                    AppStateManager.logMessage(com.StringDecryptor.decrypt(new byte[]{}, ""));
                    return new SplashAdLoader(ad, new NativeExpressDualAdHolder());
                }
                break;
            case -1509663505:
                if (pageName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    // The log text appends ad.describe() only when an ad was returned, so a null
                    // result from pollExpired() does not cause a call on null here.
                    VivoNativeExpressAdWrapper ad = InterstitialRule.getInstance().pollExpired();
                    AppStateManager.logMessage(com.StringDecryptor.decrypt(new byte[]{}, "")
                            + (ad == null ? com.StringDecryptor.decrypt(new byte[]{}, "") : ad.describe()));
                    return new ApiLoader(ad, new NativeExpressDualAdHolder());
                }
                break;
            case 912319857:
                if (pageName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    VivoNativeExpressAdWrapper ad = InterstitialRule.getInstance().pollExpired();
                    AppStateManager.logMessage(com.StringDecryptor.decrypt(new byte[]{}, "")
                            + (ad == null ? com.StringDecryptor.decrypt(new byte[]{}, "") : ad.describe()));
                    return new ApiLoader(ad, new NativeAdContainer());
                }
                break;
            case -1509663292:
                if (pageName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    // The three reward cases share BannerRule.pollExpired() and differ only in the
                    // listener or controller passed to RewardAdLoader.
                    RewardVideoAd ad = BannerRule.getInstance().pollExpired();
                    AppStateManager.logMessage(com.StringDecryptor.decrypt(new byte[]{}, "")
                            + (ad == null ? com.StringDecryptor.decrypt(new byte[]{}, "") : ad.describe()));
                    return new RewardAdLoader(ad, new BaseRewardVideoListener());
                }
                break;
            case 912524550:
                if (pageName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    RewardVideoAd ad = BannerRule.getInstance().pollExpired();
                    AppStateManager.logMessage(com.StringDecryptor.decrypt(new byte[]{}, "")
                            + (ad == null ? com.StringDecryptor.decrypt(new byte[]{}, "") : ad.describe()));
                    return new RewardAdLoader(ad, new RewardVideoAdController());
                }
                break;
            case 912524558:
                if (pageName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    RewardVideoAd ad = BannerRule.getInstance().pollExpired();
                    AppStateManager.logMessage(com.StringDecryptor.decrypt(new byte[]{}, "")
                            + (ad == null ? com.StringDecryptor.decrypt(new byte[]{}, "") : ad.describe()));
                    return new RewardAdLoader(ad, new RewardVideoController());
                }
                break;
            case 912290608:
                if (pageName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    // The NativeLoader and RewardLoader cases all draw from NativeRule.nextAd();
                    // each call takes a separate ad, so two requests do not share one object.
                    VivoInterstitialVideoAd ad = NativeRule.getInstance().nextAd();
                    AppStateManager.logMessage(com.StringDecryptor.decrypt(new byte[]{}, ""));
                    return new NativeLoader(ad, new InterstitialAdController());
                }
                break;
            case -1509663536:
                if (pageName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    VivoInterstitialVideoAd ad = NativeRule.getInstance().nextAd();
                    AppStateManager.logMessage(com.StringDecryptor.decrypt(new byte[]{}, "")
                            + (ad == null
                            ? com.StringDecryptor.decrypt(new byte[]{}, "")
                            : com.StringDecryptor.decrypt(new byte[]{}, "")));
                    // The three RewardLoader cases differ only in the container:
                    // InterstitialAdController, InterstitialAdController2 or
                    // BaseNativeAdContainer.
                    return new RewardLoader(ad, new InterstitialAdController());
                }
                break;
            case 912290066:
                if (pageName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    VivoInterstitialVideoAd ad = NativeRule.getInstance().nextAd();
                    AppStateManager.logMessage(com.StringDecryptor.decrypt(new byte[]{}, "")
                            + (ad == null
                            ? com.StringDecryptor.decrypt(new byte[]{}, "")
                            : com.StringDecryptor.decrypt(new byte[]{}, "")));
                    return new RewardLoader(ad, new InterstitialAdController2());
                }
                break;
            case 912290074:
                if (pageName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    VivoInterstitialVideoAd ad = NativeRule.getInstance().nextAd();
                    AppStateManager.logMessage(com.StringDecryptor.decrypt(new byte[]{}, "")
                            + (ad == null
                            ? com.StringDecryptor.decrypt(new byte[]{}, "")
                            : com.StringDecryptor.decrypt(new byte[]{}, "")));
                    return new RewardLoader(ad, new BaseNativeAdContainer());
                }
                break;
            case -1509663071:
                if (pageName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    // The only case that reads from RewardRule; it yields a VivoInterstitialTextAd
                    // for InterstitialAdLoader.
                    VivoInterstitialTextAd ad = RewardRule.getInstance().poll();
                    AppStateManager.logMessage(com.StringDecryptor.decrypt(new byte[]{}, ""));
                    return new InterstitialAdLoader(ad, new BaseAdController());
                }
                break;
            case -1509663179:
                if (pageName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    AppStateManager.logMessage(com.StringDecryptor.decrypt(new byte[]{}, ""));
                    // This named case returns the same NoopLoader type as an unmatched name, but
                    // it also logs through AppStateManager first.
                    return new NoopLoader();
                }
                break;
            default:
                break;
        }
        // 兜底：空加载器。
        return new NoopLoader();
    }

    /**
     * 从轮询策略取下一个名称并入队对应请求。
     * 队列已非空时跳过，避免丢弃未消费的请求。
     */
    private void refillQueue() {
        // Refill only runs when the deque is empty, so pushed or fallback entries are never queued
        // behind a policy name, and the attempt counter does not advance while entries are still
        // waiting.
        if (!pendingRequests.isEmpty()) {
            return;
        }
        String serverName = policy.next();
        // The counter is never reset, so only the very first successful pass through here uses the
        // first timeout. For example, with 3 s and 10 s, the first refill passes 3000 and every
        // later one passes 10000.
        int attempt = attemptCount.incrementAndGet();
        // 首次使用首轮时长，之后使用重试时长。
        int timeoutMs = (attempt == 1) ? firstTimeoutMs : retryTimeoutMs;

        LogUtils.d(com.StringDecryptor.decrypt(new byte[]{}, "") + serverName);
        // Policy names are matched the same way as in createLoader(): hash first, then equals(). A
        // name that matches no case still uses up an attempt and enqueues nothing, so the
        // following dispatch stops the loop.
        switch (serverName.hashCode()) {
            case 2126:
                if (serverName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    // Refill entries go to the tail, unlike enqueue() and pushRequest(), so
                    // anything inserted at the head later will run first.
                    pendingRequests.offerLast(PageEntry.create(com.StringDecryptor.decrypt(new byte[]{}, ""), timeoutMs));
                }
                break;
            case 2045200:
                if (serverName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    pendingRequests.offerLast(PageEntry.create(com.StringDecryptor.decrypt(new byte[]{}, ""), timeoutMs));
                }
                break;
            case 2045208:
                if (serverName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    pendingRequests.offerLast(PageEntry.create(com.StringDecryptor.decrypt(new byte[]{}, ""), timeoutMs));
                }
                break;
            case 2591:
                if (serverName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    pendingRequests.offerLast(PageEntry.create(com.StringDecryptor.decrypt(new byte[]{}, ""), timeoutMs));
                }
                break;
            case 2842:
                if (serverName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    pendingRequests.offerLast(PageEntry.create(com.StringDecryptor.decrypt(new byte[]{}, ""), timeoutMs));
                }
                break;
            case 2733276:
                if (serverName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    pendingRequests.offerLast(PageEntry.create(com.StringDecryptor.decrypt(new byte[]{}, ""), timeoutMs));
                }
                break;
            case 2370:
                if (serverName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    pendingRequests.offerLast(PageEntry.create(com.StringDecryptor.decrypt(new byte[]{}, ""), timeoutMs));
                }
                break;
            case 2279684:
                if (serverName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    pendingRequests.offerLast(PageEntry.create(com.StringDecryptor.decrypt(new byte[]{}, ""), timeoutMs));
                }
                break;
            case 2279692:
                if (serverName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    pendingRequests.offerLast(PageEntry.create(com.StringDecryptor.decrypt(new byte[]{}, ""), timeoutMs));
                }
                break;
            case 2483:
                if (serverName.equals(com.StringDecryptor.decrypt(new byte[]{}, ""))) {
                    pendingRequests.offerLast(PageEntry.create(com.StringDecryptor.decrypt(new byte[]{}, ""), timeoutMs));
                }
                break;
            // An unknown name leaves the deque empty; control returns to the caller, whose
            // postPoll() then finds nothing and clears running.
            default:
                break;
        }
    }
}
