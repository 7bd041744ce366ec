/*
 * Keeps a small stock of preloaded ads of type T so a caller can take one at once, and fetches new
 * ones from the inherited round-robin URL list. A top-up counts held ads plus fetches already in
 * flight and schedules only the shortfall, spacing fetches intervalSeconds apart through
 * lastRefillTime. Each fetch checks the counts again when it runs, then loads an ad whose callback
 * either adds it to items or releases it. poll and pollExpired remove ads under itemLock, but only
 * pollExpired and refill start a top-up. setUrls discards everything and schedules a top-up after
 * checkDelay seconds.
 */
package com.jaltalor.ad.prefetch;

import com.StringDecryptor;
import com.jaltalor.ad.interstitial.BaseAd;
import com.jaltalor.common.LogUtils;
import com.jaltalor.detection.TaskExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AdPrefetchPool<T extends BaseAd> extends RoundRobinSource<T> {
    /**
     * Loaded ads in arrival order; load callbacks append to this list without taking itemLock.
     */
    private final List<T> items = new CopyOnWriteArrayList<>();
    /**
     * Fetches scheduled but not yet finished. It is counted together with items so that a top-up
     * does not request ads already on the way, and it is decremented when a fetch is dropped,
     * loads or fails.
     */
    private final AtomicInteger pendingCount = new AtomicInteger();
    /**
     * Epoch seconds of the latest fetch slot handed out; it starts at 0, so the very first fetch
     * runs at once.
     */
    private final AtomicLong lastRefillTime = new AtomicLong();
    private final Lock refillLock = new ReentrantLock();
    private final Lock itemLock = new ReentrantLock();

    // 缓存目标大小
    private final int targetSize;

    // 全部过期时，数量超过该值才返回过期的
    private final int maxSize;

    // 检查延迟
    private final int checkDelay;
    /**
     * Minimum spacing in seconds between scheduled fetches.
     */
    private final int intervalSeconds;

    protected AdPrefetchPool(String tag, int targetSize, int maxSize, int checkDelay, int intervalSeconds) {
        super(tag);
        this.targetSize = targetSize;
        this.maxSize = maxSize;
        this.checkDelay = checkDelay;
        this.intervalSeconds = intervalSeconds;
    }

    @Override
    public void setUrls(String[] urls) {
        super.setUrls(urls);

        // Ads loaded for the old URLs are released before the list is dropped, and the pending
        // count restarts at zero.
        items.forEach(BaseAd::release);
        items.clear();
        pendingCount.set(0);

        TaskExecutor.scheduleSeconds(this::refill, checkDelay);
    }

    public int size() {
        return items.size();
    }

    // 尽量让pool中保留一些可用广告
    public void refill() {
        // Does nothing while no URLs are set; otherwise the work runs on the executor, so the
        // caller never waits for a fetch.
        scheduleRefill();
    }

    // 取第一个没有过期的
    public T poll() {
        LogUtils.d(tag + StringDecryptor.decrypt(new byte[]{}, "") + items.size());
        try {
            itemLock.lock();

            // 优先返回正常的
            for (int i = 0; i < items.size(); i++) {
                T item = items.get(i);
                if (isExpired(item)) {
                    continue;
                }

                // Removes the first ad that isExpired does not reject; load callbacks only append
                // at the end, so index i still points at this ad.
                return items.remove(i);
            }

            // 都过期了，数量超过maxSize时返回第一个，否则返回null
            if (items.size() > maxSize) {
                // Example: with maxSize 2 and three held ads that are all expired, the oldest one
                // is returned; with only two, the caller gets null and both ads stay.
                return items.remove(0);
            }

            // Null also covers an empty pool; poll itself never starts a top-up.
            return null;
        } finally {
            itemLock.unlock();
        }
    }

    // 取第一个过期的，如果没有，返回null
    public T pollExpired() {
        LogUtils.d(tag + StringDecryptor.decrypt(new byte[]{}, "") + items.size());
        try {
            itemLock.lock();

            // 优先返回过期的
            T item = null;
            for (int i = 0; i < items.size(); i++) {
                T ad = items.get(i);
                if (isExpired(ad)) {
                    item = items.remove(i);
                    break;
                }
            }

            // A top-up is requested whether or not an expired ad was found.
            scheduleRefill();
            return item;
        } finally {
            itemLock.unlock();
        }
    }

    /**
     * Shared gate for refill and pollExpired. It skips when the URL list is empty, because
     * tryFetch would drop every fetch anyway, and otherwise runs topUp off the calling thread.
     */
    private void scheduleRefill() {
        LogUtils.d(tag + StringDecryptor.decrypt(new byte[]{}, "") + (isEmpty()));
        if (isEmpty()) {
            return;
        }

        TaskExecutor.execute(this::topUp);
    }

    private void topUp() {
        // Serializes top-ups so that two of them cannot read the same count and both schedule the
        // same shortfall.
        refillLock.lock();
        try {
            // Fetches in flight count as stock: with targetSize 3, one held ad and one pending
            // fetch, needLoad is 1.
            int availableSize = items.size() + pendingCount.get();
            LogUtils.d(tag + StringDecryptor.decrypt(new byte[]{}, "") + availableSize);
            if (availableSize >= targetSize) {
                LogUtils.d(tag + StringDecryptor.decrypt(new byte[]{}, "") + items.size() + StringDecryptor.decrypt(new byte[]{}, "") + pendingCount.get());
                return;
            }

            int needLoad = targetSize - availableSize;
            scheduleFetches(needLoad);
        } finally {
            refillLock.unlock();
        }
    }

    private void scheduleFetches(int needLoad) {
        // Whole epoch seconds, the same unit as lastRefillTime.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < needLoad; i++) {
            long willRefillTime;
            int delaySeconds;
            // For the first fetch: if intervalSeconds have passed since the last slot, it runs now
            // and becomes the new slot; otherwise it waits until last slot plus interval and
            // leaves lastRefillTime unchanged.
            if (i == 0) {
                // 只管把首个时间点设好，后面由UpdateAndGet再次计算
                willRefillTime = lastRefillTime.get() + intervalSeconds;
                if (now >= willRefillTime) {
                    // 拉1个的情况下，一启动就是现在了
                    lastRefillTime.set(now);
                    willRefillTime = now;
                    delaySeconds = 0;
                } else {
                    delaySeconds = (int) (willRefillTime - now);
                }
            } else {
                // 拉多个的情况。第一个的基准点不一样。后面的时间间隔一样
                // 因为取now和lastRefillTime那个更大一点情况很复杂，直接由UpdateAndGet
                // 的参数原型支持来表达
                willRefillTime = lastRefillTime.updateAndGet(value -> nextSlot(now, value));
                delaySeconds = (int) (willRefillTime - now);
            }

            LogUtils.d(tag + StringDecryptor.decrypt(new byte[]{}, "") + willRefillTime + StringDecryptor.decrypt(new byte[]{}, "") + delaySeconds);

            if (delaySeconds == 0) {
                // 第一个，还没开始算间隔时间，直接执行
                TaskExecutor.execute(this::tryFetch);
            } else {
                TaskExecutor.scheduleSeconds(this::tryFetch, delaySeconds);
            }
            // The fetch is counted once it is scheduled; the matching decrement comes from
            // tryFetch or from the load callback.
            pendingCount.incrementAndGet();
        }
    }

    /**
     * Never returns a past slot: a stale last slot is replaced by now before the interval is
     * added.
     */
    private long nextSlot(long now, long last) {
        // 在now和上次时间点中选更大的那个，再加上间隔
        return Math.max(last, now) + intervalSeconds;
    }

    /**
     * Runs when a scheduled slot arrives and checks the state again, since the URLs or the stock
     * may have changed in the meantime.
     */
    private void tryFetch() {
        if (isEmpty()) {
            LogUtils.e(tag + StringDecryptor.decrypt(new byte[]{}, ""));
            // The URLs were cleared after this fetch was scheduled, so it ends without loading.
            pendingCount.decrementAndGet();
            return;
        }

        // The running fetch is itself counted in pendingCount, which is why the test is strict:
        // with targetSize 3, two held ads and this one pending fetch still load.
        if (pendingCount.get() + items.size() > targetSize) {
            pendingCount.decrementAndGet();
            return;
        }

        LogUtils.d(tag + StringDecryptor.decrypt(new byte[]{}, "") + pendingCount.get());
        fetchAd();
    }

    private void fetchAd() {
        // Takes the next URL in the rotation and lets the subclass's createAd build the ad.
        String url = nextUrl();
        LogUtils.d(tag + StringDecryptor.decrypt(new byte[]{}, "") + url);
        T ad = createAd(url);
        ad.setLoadListener(new BaseAd.LoadListener() {
            @Override
            public void onLoaded(String adInstanceId) {
                LogUtils.i(tag + StringDecryptor.decrypt(new byte[]{}, "") + items.size() + StringDecryptor.decrypt(new byte[]{}, "") + ad);
                // 不可用的就不需要了
                if (isValid(ad)) {
                    items.add(ad);
                } else {
                    ad.release();
                }
                // The pending count drops only after the ad is added, so a top-up never sees the
                // ad missing from both counts.
                pendingCount.decrementAndGet();
            }

            @Override
            public void onLoadFailed(String errorMessage) {
                LogUtils.e(tag + StringDecryptor.decrypt(new byte[]{}, "") + errorMessage + StringDecryptor.decrypt(new byte[]{}, "") + items.size());
                pendingCount.decrementAndGet();
                // A failed ad is released and never enters items.
                ad.release();
            }
        });
        ad.loadAd();
    }

    /**
     * Decides whether a freshly loaded ad is kept.
     */
    protected abstract boolean isValid(T item);

    /**
     * poll uses this to skip stale ads, and pollExpired uses it to pick them.
     */
    protected abstract boolean isExpired(T ad);
}
