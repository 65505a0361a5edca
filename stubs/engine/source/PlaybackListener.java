// Stand-in for the media engine's internal playback event listener; only the members the engine fragments use.
package source;

public interface PlaybackListener {
    void onEvent(events.PlaybackEvent event);
}
