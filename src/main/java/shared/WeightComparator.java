/*
 * Compares two Sample objects by arrival index when mode is 10 and by float value for any other
 * mode, so one tracker can keep its samples in both orders.
 */
package shared;

import app.media.Sample;

import java.util.Comparator;

/** Orders PercentileTracker samples: mode 10 by arrival index, 11 by value. */
public final class WeightComparator implements Comparator {
    public final int mode;

    public WeightComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        Sample a = (Sample) first, b = (Sample) second;
        return mode == 10 ? Integer.compare(a.index, b.index) : Float.compare(a.value, b.value);
    }
}
