// Stand-in for the media engine's internal analytics event dispatcher; only the members the engine fragments use.
package analytics;

import com.google.android.exoplayer2.source.MediaSource;

public class EventDispatcher {
    public final PeriodQueue periodQueue = new PeriodQueue();

    public EventParams createEventParams(MediaSource.MediaPeriodId periodId) {
        return new EventParams();
    }

    public void dispatch(EventParams params, int eventFlag, Object event) {
    }
}
