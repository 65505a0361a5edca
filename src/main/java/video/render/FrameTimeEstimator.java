/*
 * Measures the gap between each timestamp and the one before it, compares it with a reference gap,
 * and records deviations in a rolling window of 15 slots. isStable is true once more than 15
 * samples have arrived and no slot in the window holds a deviation. reset clears the counters and
 * the window.
 */
package video.render;

import java.util.Arrays;

/** Estima o intervalo de quadros detetando variações. */
public final class FrameTimeEstimator {
    private static final int MAX_INTERVAL_DIFFERENCE = 1000000;
    public final boolean[] jitterFlags = new boolean[15];
    public long firstTimestamp;
    public long lastTimestamp;
    public long totalDelta;
    public long sampleCount;
    public long validCount;
    public long referenceInterval;
    public int jitterCount;

    public final boolean isStable() {
        return sampleCount > 15L && jitterCount == 0;
    }

    /** Adiciona o marcador de tempo da amostra. */
    public final void addSample(long framePresentationTimeUs) {
        if (sampleCount == 0) {
            firstTimestamp = framePresentationTimeUs;
        } else if (sampleCount == 1) {
            // The first gap becomes the reference that every later gap is compared against.
            referenceInterval = framePresentationTimeUs - firstTimestamp;
            totalDelta = referenceInterval;
            validCount = 1;
        } else {
            long delta = framePresentationTimeUs - lastTimestamp;
            // Slots are reused by sampleCount modulo 15. A gap within range clears its slot and a
            // gap out of range sets it, and jitterCount counts the set slots. With reference
            // 33333, a gap of 40000 differs by 6667, which is within 1000000, so it counts as
            // valid.
            int jitterIndex = (int) (sampleCount % 15);
            if (Math.abs(delta - referenceInterval) <= MAX_INTERVAL_DIFFERENCE) {
                validCount++;
                totalDelta += delta;
                if (jitterFlags[jitterIndex]) {
                    jitterFlags[jitterIndex] = false;
                    jitterCount--;
                }
            } else if (!jitterFlags[jitterIndex]) {
                jitterFlags[jitterIndex] = true;
                jitterCount++;
            }
        }
        sampleCount++;
        lastTimestamp = framePresentationTimeUs;
    }

    public final void reset() {
        sampleCount = 0L;
        validCount = 0L;
        totalDelta = 0L;
        jitterCount = 0;
        Arrays.fill(jitterFlags, false);
    }
}
