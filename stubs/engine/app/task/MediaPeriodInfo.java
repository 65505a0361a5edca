// Stand-in for the media engine's internal media period info; only the members the engine fragments use.
package app.task;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;

public class MediaPeriodInfo {
    public Timeline timeline = Timeline.EMPTY;
    public MediaSource.MediaPeriodId periodId;
    public long positionUs;
    public long lastPositionUs;
}
