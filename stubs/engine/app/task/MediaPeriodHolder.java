// Stand-in for the media engine's internal media source holder; only the members the engine fragments use.
package app.task;

import com.google.android.exoplayer2.Timeline;

public class MediaPeriodHolder {
    public Timeline timeline = Timeline.EMPTY;
}
