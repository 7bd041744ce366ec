/*
 * Drives the two page dispatchers, AdLoadQueue and RequestQueue, under Robolectric. The tests
 * check which loader each page gets, when dispatch waits, and how a finished or failed request is
 * written to the page's stats. queue() wraps the real AdLoadQueue so each loader it makes lands in
 * made, which the tests poll with Run.until: positive checks allow 10 s, and a false result after
 * 500 ms shows nothing more was dispatched. Private RequestQueue members are reached by
 * reflection.
 */
package com.jaltalor.ad.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltalor.Run;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.ad.loader.AdLoader;
import com.jaltalor.ad.loader.ApiLoader;
import com.jaltalor.ad.loader.InterstitialAdLoader;
import com.jaltalor.ad.loader.NoopLoader;
import com.jaltalor.ad.loader.NullAdLoader;
import com.jaltalor.ad.page.PageEntry;
import com.jaltalor.ad.page.PageList;
import com.jaltalor.config.ConfigUpdater.PageFlags;
import com.jaltalor.game.XActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** The two request queues and the page entries they dispatch (every hidden page name is ""). */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {
    /**
     * Set only by the tests that need a foreground activity; shut() tears it down only when it is
     * non-null.
     */
    private ActivityController<XActivity> screen;
    /**
     * A copy-on-write list, so the Run.until conditions can read it while the queue adds loaders.
     */
    private final List<AdLoader> made = new CopyOnWriteArrayList<>();

    @After
    public void shut() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // These flags are statics that outlive the test: requestQueueLoaderFollowsPageFlags sets
        // second and third, and the failure-count test sets countValue.
        PageFlags.second = 0;
        PageFlags.third = 0;
        PageFlags.countValue = 0;
    }

    /** The real queue, its loaders recorded as it creates them. */
    private AdLoadQueue queue() {
        return new AdLoadQueue(0, 0, "") {
            @Override
            public AdLoader createLoader(PageEntry request) {
                // The real queue still chooses the loader; the subclass only records it.
                AdLoader loader = super.createLoader(request);
                made.add(loader);
                return loader;
            }
        };
    }

    @Test
    public void adLoadQueueDispatchesNoopPageAndStops() throws Exception {
        // The activity is set up before enqueueing, so the queue finds the app in the foreground
        // and does not wait as in adLoadQueueWaitsForForeground.
        screen = Robolectric.buildActivity(XActivity.class).setup();
        AdLoadQueue queue = queue();
        queue.enqueue(PageEntry.create(""));
        assertTrue(Run.until(() -> made.size() == 1, 10000));
        assertTrue(made.get(0) instanceof NoopLoader);
        // No second loader within 500 ms: the queue does not retry the page whose loader it
        // already made.
        assertFalse(Run.until(() -> made.size() > 1, 500));
        // Not stalled: later pages are dispatched, one after another's failure.
        queue.enqueue(PageEntry.create(""));
        queue.enqueue(PageEntry.create(""));
        assertTrue(Run.until(() -> made.size() == 3, 10000));
        assertFalse(Run.until(() -> made.size() > 3, 500));
    }

    @Test
    public void adLoadQueueWaitsForForeground() throws Exception {
        PageEntry page = PageEntry.create("");
        queue().enqueue(page);
        // loadCurrent logs the foreground state and the page before it waits.
        assertTrue(Run.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> ("false" + page).equals(l.msg)), 10000));
        // With no activity yet the queue keeps waiting, so no loader is made within 500 ms.
        assertFalse(Run.until(() -> !made.isEmpty(), 500));
        // Building the activity releases the wait, and the pending page then gets its loader.
        screen = Robolectric.buildActivity(XActivity.class).setup();
        assertTrue(Run.until(() -> made.size() == 1, 10000));
    }

    @Test
    public void requestQueueLoaderFollowsPageFlags() throws Exception {
        RequestQueue queue = new RequestQueue();
        // With second and third both 0 the queue makes a NullAdLoader; setting both to 1 switches
        // it to an ApiLoader of type NATIVE.
        assertTrue(queue.createLoader(PageEntry.create("")) instanceof NullAdLoader);
        PageFlags.second = 1;
        PageFlags.third = 1;
        AdLoader loader = queue.createLoader(PageEntry.create(""));
        assertTrue(loader instanceof ApiLoader);
        assertEquals(AdConfig.NATIVE, loader.type);
        List<Object> out = new CopyOnWriteArrayList<>();
        loader.setListener(new AdLoader.AdLoaderListener() {
            public void onLoaded(AdLoader l) {
                out.add("ok");
            }

            public void onError(AdLoader l, AdLoader.AdLoadState state) {
                out.add(state);
            }
        });
        // The result is checked right after load() with no wait, so NO_AD has been delivered
        // before load() returns.
        loader.load();
        assertEquals(List.of(AdLoader.AdLoadState.NO_AD), out);
    }

    @Test
    public void requestQueueMovesOnAfterEachFailure() throws Exception {
        RequestQueue queue = new RequestQueue();
        PageEntry a = PageEntry.create("");
        PageEntry b = PageEntry.create("", 50);
        queue.enqueue(a);
        queue.enqueue(b);
        // Only b is awaited: a was enqueued first, so once b has been used, a has been used too,
        // no later than b.
        assertTrue(Run.until(() -> b.stats.lastUsedAt > 0, 10000));
        assertTrue(a.stats.lastUsedAt > 0 && a.stats.lastUsedAt <= b.stats.lastUsedAt);
        PageEntry c = PageEntry.create("");
        queue.enqueue(c);
        assertTrue(Run.until(() -> c.stats.lastUsedAt > 0, 10000));
        // Failures: no page was marked finished; a success marks it (the throttle reads it).
        assertEquals(0, a.stats.expiresAt + b.stats.expiresAt + c.stats.expiresAt);
        // The private loaderCallback is fed a success by hand; it marks the last dispatched page,
        // c, finished by setting its expiresAt.
        Field callback = RequestQueue.class.getDeclaredField("loaderCallback");
        callback.setAccessible(true);
        ((AdLoader.AdLoaderListener) callback.get(queue)).onLoaded(new NullAdLoader());
        assertTrue(c.stats.expiresAt > 0);
    }

    /** The throttle and the failure count, which the hidden page names keep out of createLoader's reach. */
    @Test
    public void requestQueueThrottleAndFailureCount() throws Exception {
        RequestQueue queue = new RequestQueue();
        Method allowed = RequestQueue.class.getDeclaredMethod("isRequestAllowed", PageEntry.class);
        allowed.setAccessible(true);
        PageEntry prev = PageEntry.create("");
        queue.enqueue(prev); // run, it is the page's last request
        assertTrue(Run.until(() -> prev.stats.lastUsedAt > 0, 10000));
        // Every stat below is set against this one timestamp: createdAt at now - 5000 passes the 2
        // s check, expiresAt at now is 0 ms back and blocks, and at now - 1000 it is allowed.
        long now = System.currentTimeMillis();
        assertFalse((boolean) allowed.invoke(queue, PageEntry.create(""))); // created within 2 s
        prev.stats.createdAt = now - 5000;
        assertFalse((boolean) allowed.invoke(queue, PageEntry.create(""))); // started within 2 s
        prev.stats.lastUsedAt = now - 5000;
        prev.stats.expiresAt = now;
        assertFalse((boolean) allowed.invoke(queue, PageEntry.create(""))); // finished within 200 ms
        prev.stats.expiresAt = now - 1000;
        assertTrue((boolean) allowed.invoke(queue, PageEntry.create("")));

        Method count = RequestQueue.class.getDeclaredMethod("countFailure", AdLoader.class);
        count.setAccessible(true);
        Field counter = RequestQueue.class.getDeclaredField("requestCounter");
        counter.setAccessible(true);
        // With countValue still 0 nothing is counted; at 1, only a plain interstitial raises
        // requestCounter, while a prefetched one (the -1, true constructor) or another loader type
        // leaves it at 0.
        PageFlags.first = 2;
        count.invoke(queue, new InterstitialAdLoader(null, null)); // count off
        PageFlags.countValue = 1;
        count.invoke(queue, new InterstitialAdLoader(null, null, -1, true)); // prefetched
        count.invoke(queue, new NullAdLoader()); // not an interstitial
        assertEquals(0, ((AtomicInteger) counter.get(queue)).get());
        count.invoke(queue, new InterstitialAdLoader(null, null));
        assertEquals(1, ((AtomicInteger) counter.get(queue)).get());
    }

    @Test
    public void pageListAndEntry() {
        PageList none = PageList.parse(null);
        assertTrue(none.isEmpty());
        assertEquals(0, none.getWeight());
        // Entries with nothing after the (hidden) separator parse with number 0.
        assertEquals(1, PageList.parse("").getEntries().size());
        assertTrue(PageList.parse("x").isEmpty());
        long before = System.currentTimeMillis();
        // create joins name and number into the label, "p" and 7 giving "p7", and stamps createdAt
        // with the time, checked between two clock reads.
        PageEntry entry = PageEntry.create("p", 7);
        assertEquals("p7", entry.label);
        assertTrue(entry.stats.createdAt >= before && entry.stats.createdAt <= System.currentTimeMillis());
    }
}
