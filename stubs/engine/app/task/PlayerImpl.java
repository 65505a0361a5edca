// Stand-in for the media engine's internal player implementation; only the members the engine fragments use.
package app.task;

import analytics.EventDispatcher;
import android.view.Surface;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.util.ListenerSet;
import java.util.ArrayList;
import java.util.List;

public class PlayerImpl {
    public int pendingOperationAcks;
    public int pendingDiscontinuityReason;
    public boolean pendingDiscontinuity;
    public MediaPeriodInfo currentInfo;
    public int maskingWindowIndex;
    public long maskingWindowPositionMs;
    public final List mediaSourceHolders = new ArrayList();
    public final Timeline.Period period = new Timeline.Period();
    public Tracks currentTracks = Tracks.EMPTY;
    public ListenerSet<Player.Listener> listenerSet;
    public EventDispatcher eventDispatcher;
    public Surface surface;

    public void updatePlaybackInfo(MediaPeriodInfo info, int timelineChangeReason, boolean positionDiscontinuity, int discontinuityReason, long discontinuityWindowStartPositionUs, int ignoredSeekIndex, boolean repeatCurrentMediaItem) {
        currentInfo = info;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }
}
