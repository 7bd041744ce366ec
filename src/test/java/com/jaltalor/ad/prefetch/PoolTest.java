package com.jaltalor.ad.prefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaltalor.Run;
import com.jaltalor.ad.interstitial.VivoNativeExpressAdWrapper;
import com.jaltalor.game.XActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The prefetch pools the App fills, and their poll / pollExpired / top-up rules. */
@RunWith(RobolectricTestRunner.class)
public class PoolTest extends Run {
    private final InterstitialRule interstitials = InterstitialRule.getInstance(); // target 5, maxSize 1
    private final RewardRule rewards = RewardRule.getInstance(); // target 5, maxSize 0, all expired

    /**
     * The App gives the pools their bundled ids, then the remote ones (ysIds: one id); both pools then fill to their
     * target. The remote ids are awaited before the activity's slow first setup, so that no load is in flight when
     * they replace the bundled ones (setUrls zeroes the pending count; see the report).
     */
    @Before
    public void startApp() throws Exception {
        assertTrue(Run.until(() -> interstitials.count() == 1, 5000));
        Robolectric.buildActivity(XActivity.class).setup();
        assertTrue(Run.until(() -> interstitials.size() == 5 && rewards.size() == 5, 15000));
    }

    /** No pool ever holds more than its target; this also outlasts the App's own scheduled refills. */
    @After
    public void neverAboveTarget() throws Exception {
        assertFalse(Run.until(() -> interstitials.size() > 5 || rewards.size() > 5, 1500));
    }

    @Test
    public void appFillsPoolAndIdsRotate() throws Exception {
        VivoNativeExpressAdWrapper ad = interstitials.poll();
        assertTrue(ad.isLoaded());
        assertEquals("ys-remote-1", ad.adId);
        assertEquals(4, interstitials.size());

        List<String> ids = Arrays.asList("a", "b", "c");
        NativeRule.getInstance().init(ids.toArray(new String[0]));
        int start = ids.indexOf(NativeRule.getInstance().nextAd().adId);
        for (int i = 1; i <= 3; i++) {
            assertEquals(ids.get((start + i) % 3), NativeRule.getInstance().nextAd().adId);
        }
    }

    @Test
    public void pollTakesFreshItemsElseExpiredOnlyAboveMaxSize() throws Exception {
        // fresh items come out even at size <= maxSize (1)
        for (int i = 0; i < 5; i++) {
            assertTrue(interstitials.poll().isLoaded());
        }
        assertNull(interstitials.poll());
        // all expired: handed out while size > maxSize (0)
        for (int i = 0; i < 5; i++) {
            assertNotNull(rewards.poll());
        }
        assertNull(rewards.poll());
    }

    @Test
    public void pollExpiredTopsUpToTargetOnly() throws Exception {
        assertNotNull(rewards.pollExpired());
        assertEquals(4, rewards.size());
        assertTrue(Run.until(() -> rewards.size() == 5, 5000));

        // repeated top-ups schedule only what is missing: any extra would hold the pool below its target next round
        for (int round = 0; round < 2; round++) {
            interstitials.poll();
            interstitials.poll();
            assertNull(interstitials.pollExpired()); // none expired
            interstitials.pollExpired();
            interstitials.pollExpired();
            assertTrue(Run.until(() -> interstitials.size() == 5, 5000));
        }
    }
}
