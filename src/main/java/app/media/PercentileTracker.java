/*
 * Keeps a window of weighted float samples whose total weight is at most maxWeight after each add,
 * and reports the value at half the total weight. The samples share one list that is re-sorted
 * only when needed. add sorts it with byIndexComparator and trims weight from the front, while
 * percentile sorts it with byValueComparator and walks it. sortMode records the current order, so
 * repeated calls of one kind skip the sort. Removed samples go into a five-slot pool for reuse.
 */
package app.media;

import java.util.ArrayList;
import java.util.Collections;

import shared.WeightComparator;

public final class PercentileTracker {
    public static final WeightComparator byIndexComparator = new WeightComparator(10);
    public static final WeightComparator byValueComparator = new WeightComparator(11);
    public int freeCount;
    public final int maxWeight;
    public int nextIndex;
    public final Sample[] pool;
    public final ArrayList samples;
    /**
     * -1 means no order yet, 1 means sorted by byIndexComparator (set by add) and 0 means sorted
     * by byValueComparator (set by percentile).
     */
    public int sortMode;
    public int totalWeight;

    public PercentileTracker(int maxWeight) {
        this.maxWeight = maxWeight;
        this.pool = new Sample[5];
        this.samples = new ArrayList();
        this.sortMode = -1;
    }

    public final void add(float value, int size) {
        int mode = this.sortMode;
        ArrayList samples = this.samples;
        if (mode != 1) {
            Collections.sort(samples, byIndexComparator);
            this.sortMode = 1;
        }
        Sample[] pool = this.pool;
        int free = this.freeCount;
        // Takes the most recently pooled Sample when one is free, and allocates only when the pool
        // is empty.
        Sample sample = free > 0 ? pool[this.freeCount = free - 1] : new Sample();
        sample.index = this.nextIndex++;
        sample.size = size;
        sample.value = value;
        samples.add(sample);
        this.totalWeight += size;
        while (true) {
            int total = this.totalWeight;
            int max = this.maxWeight;
            if (total <= max) {
                return;
            }
            // Example: with maxWeight 10, a total of 12 and a front sample of size 5, the excess
            // of 2 is shaved off that sample, leaving size 3 and a total of 10. A front sample of
            // size 2 or less would instead be removed whole, and the loop checks again.
            int excess = total - max;
            Sample oldest = (Sample) samples.get(0);
            int oldestSize = oldest.size;
            if (oldestSize <= excess) {
                this.totalWeight -= oldestSize;
                samples.remove(0);
                int freeSlots = this.freeCount;
                // The pool holds at most five samples. Any further removed samples are simply
                // dropped.
                if (freeSlots < 5) {
                    this.freeCount = freeSlots + 1;
                    pool[freeSlots] = oldest;
                }
            } else {
                oldest.size = oldestSize - excess;
                this.totalWeight -= excess;
            }
        }
    }

    public final float percentile() {
        int mode = this.sortMode;
        ArrayList samples = this.samples;
        if (mode != 0) {
            Collections.sort(samples, byValueComparator);
            this.sortMode = 0;
        }
        // Example: sizes 3, 4 and 5 in sorted order give a total of 12 and a half of 6. The
        // running sum reaches 7 at the second sample, so that sample's value is returned.
        float half = 0.5f * this.totalWeight;
        int cumulative = 0;
        for (int i = 0; i < samples.size(); i++) {
            Sample sample = (Sample) samples.get(i);
            cumulative += sample.size;
            if (cumulative >= half) {
                return sample.value;
            }
        }
        // With no samples the result is NaN.
        return samples.isEmpty() ? Float.NaN : ((Sample) samples.get(samples.size() - 1)).value;
    }
}
