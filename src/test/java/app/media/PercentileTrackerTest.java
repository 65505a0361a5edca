/*
 * Checks that PercentileTracker returns NaN when empty, that it picks the weighted median by
 * value, and that it trims the oldest weight once the total passes the cap given to its
 * constructor.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PercentileTrackerTest {
    @Test public void weightedMedianOfWhatTheWindowKeeps() {
        PercentileTracker tracker = new PercentileTracker(10);
        assertTrue(Float.isNaN(tracker.percentile()));
        tracker.add(30f, 5); tracker.add(10f, 2); tracker.add(20f, 3);
        // Sizes 2, 3 and 5 by value: the cumulative weight reaches half (5) at the second.
        assertEquals(20f, tracker.percentile(), 0f);
        PercentileTracker window = new PercentileTracker(10);
        window.add(1f, 3); window.add(2f, 4); window.add(3f, 3); window.add(4f, 4);
        // Total 14: the oldest (size 3) goes, the next oldest shrinks from 4 to 3.
        assertEquals(10, window.totalWeight);
        assertEquals(3, window.samples.size());
        assertEquals(3, ((Sample) window.samples.get(0)).size);
        // After trimming, values 2 (size 3), 3 (size 3) and 4 (size 4) remain. Cumulative weight
        // 3, then 6, first reaches half of 10 at value 3.
        assertEquals(3f, window.percentile(), 0f);
    }
}
