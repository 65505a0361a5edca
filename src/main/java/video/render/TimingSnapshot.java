/*
 * Plain mutable holder for an offset, a ready flag, two FrameTimeEstimator references and a count,
 * with no behavior.
 */
package video.render;

public final class TimingSnapshot {
    public long offset;
    public boolean ready;
    public FrameTimeEstimator first;
    public FrameTimeEstimator last;
    public int count;

    public TimingSnapshot() {
    }
}
