// Stand-in for the media engine's internal analytics event callback; only the members the engine fragments use.
package app.task;

public class EventCallback {
    public final int event;

    public EventCallback(int event) {
        this.event = event;
    }
}
