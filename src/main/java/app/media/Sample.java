/*
 * Plain mutable holder whose three fields callers set directly.
 */
package app.media;

/** One weighted value of a PercentileTracker; index is its arrival order. */
public final class Sample {
    public int index;
    public int size;
    public float value;
}
