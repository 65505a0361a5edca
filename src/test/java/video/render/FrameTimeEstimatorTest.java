package video.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FrameTimeEstimatorTest {
    @Test public void referenceIntervalJitterRingAndReset() {
        FrameTimeEstimator estimator = new FrameTimeEstimator();
        for (int i = 0; i < 16; i++) estimator.addSample(i * 33333L);
        assertEquals(33333L, estimator.referenceInterval);
        assertTrue(estimator.isStable());
        estimator.addSample(15 * 33333L + 5000000L);
        assertEquals(1, estimator.jitterCount);
        assertFalse(estimator.isStable());
        // The flag clears only when an in-tolerance delta lands in the same slot, 15 samples on.
        long t = 15 * 33333L + 5000000L;
        for (int i = 0; i < 14; i++) estimator.addSample(t += 33333L);
        assertFalse(estimator.isStable());
        estimator.addSample(t + 33333L);
        assertTrue(estimator.isStable());
        estimator.reset();
        assertEquals(0L, estimator.sampleCount);
        assertFalse(estimator.isStable());
        estimator.addSample(100L); estimator.addSample(150L);
        assertEquals(50L, estimator.referenceInterval);
    }
}
