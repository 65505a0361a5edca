// Stand-in for the media engine's internal analytics state event; only the members the engine fragments use.
package app.task;

import analytics.EventParams;

public class StateRunnable {
    public final EventParams params;
    public final PlayerLock lock;
    public final int kind;

    public StateRunnable(EventParams params, PlayerLock lock, int kind) {
        this.params = params;
        this.lock = lock;
        this.kind = kind;
    }
}
