// Stand-in for the media engine's internal tracks-changed event; only the members the engine fragments use.
package app.task;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.util.ListenerSet;

public class TracksListener implements ListenerSet.Event<Player.Listener> {
    public final Tracks tracks;

    public TracksListener(Tracks tracks) {
        this.tracks = tracks;
    }

    @Override
    public void invoke(Player.Listener listener) {
        listener.onTracksChanged(tracks);
    }
}
