// Stand-in for the media engine's internal player session; only the members the engine fragments use.
package playback;

import android.os.Handler;
import app.task.ListenerHolder;

public class PlayerSession {
    public ListenerHolder listener;
    public Handler handler;
}
