/*
 * The tests run against the application from RuntimeEnvironment through AppTestBase. StandInAds'
 * no-fill switch decides whether cache loads succeed.
 */
package ads.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.android.gms.ads.StandInAds;

import bubbles.offline.main.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The ads cache: entries of its configuration, and the queues built from the manifest's one. */
public class AdsCacheTest extends AppTestBase {

    /**
     * The ad units the manifest configuration is expected to declare; the test checks the queue
     * size of each.
     */
    private static final String INTERSTITIAL = "ca-app-pub-0000000000000000/0000000002";
    private static final String EXIT = "ca-app-pub-0000000000000000/0000000004";
    private static final String REWARDED = "ca-app-pub-0000000000000000/0000000003";

    /**
     * Turns no-fill off again after each test, so a failing load setting does not leak into the
     * next test.
     */
    @After
    public void fill() {
        StandInAds.setNoFill(false);
    }

    @Test
    public void configEntryParsedOrRejected() {
        // An entry has four comma-separated fields: ad unit id, format, queue size, and load
        // interval in milliseconds.
        AdConfig config = new AdConfig("ca-app-pub-1/2,rewarded,3,60000");
        assertEquals("ca-app-pub-1/2", config.adUnitId);
        assertEquals("rewarded", config.adFormat);
        assertEquals(3, config.queueSize);
        assertEquals(60000L, config.loadInterval);

        // Rejected cases: an unsupported format, an id that does not have the ca-app-pub-…/…
        // shape, and an entry with only three fields.
        assertThrows(IllegalArgumentException.class, () -> new AdConfig("ca-app-pub-1/2,BANNER,3,60000"));
        assertThrows(IllegalArgumentException.class, () -> new AdConfig("app-pub-1,REWARDED,3,60000"));
        assertThrows(IllegalArgumentException.class, () -> new AdConfig("ca-app-pub-1/2,REWARDED,3"));
    }

    @Test
    public void manifestConfigFillsOneQueuePerUnitToItsSize() {
        AdsCacheManager cache = new AdsCacheManager(RuntimeEnvironment.getApplication());
        cache.loadAds();
        idle();
        // Each count equals the queue size configured for that unit; an unknown unit reads as 0.
        assertEquals(2, cache.getAvailableCount(INTERSTITIAL));
        assertEquals(1, cache.getAvailableCount(EXIT));
        assertEquals(2, cache.getAvailableCount(REWARDED));
        assertEquals(0, cache.getAvailableCount("ca-app-pub-0000000000000000/0000000009"));

        // failed loads leave the queue empty
        StandInAds.setNoFill(true);
        // A fresh manager is needed because the first one's queues are already full.
        AdsCacheManager empty = new AdsCacheManager(RuntimeEnvironment.getApplication());
        empty.loadAds();
        idle();
        assertEquals(0, empty.getAvailableCount(REWARDED));
    }
}
