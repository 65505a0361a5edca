// Stand-in for the media engine's internal playlist timeline made of one child timeline per media source; only the members the engine fragments use.
package app.task;

import com.google.android.exoplayer2.Timeline;

public class ArrayTimeline extends Timeline {
    public final Timeline[] timelines;

    public ArrayTimeline(Timeline... timelines) {
        this.timelines = timelines;
    }

    @Override public int getWindowCount() { return 0; }
    @Override public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) { throw new IndexOutOfBoundsException(); }
    @Override public int getPeriodCount() { return 0; }
    @Override public Period getPeriod(int periodIndex, Period period, boolean setIds) { throw new IndexOutOfBoundsException(); }
    @Override public int getIndexOfPeriod(Object uid) { return -1; }
    @Override public Object getUidOfPeriod(int periodIndex) { throw new IndexOutOfBoundsException(); }
}
