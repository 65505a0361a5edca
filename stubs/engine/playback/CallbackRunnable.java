// Stand-in for the media engine's internal session callback task; only the members the engine fragments use.
package playback;

public class CallbackRunnable implements Runnable {
    public final PlayerSession session;
    public final PlaybackRequest request;
    public final int kind;

    public CallbackRunnable(PlayerSession session, PlaybackRequest request, int kind) {
        this.session = session;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
