// Stand-in for the media engine's internal playback event; only the members the engine fragments use.
package events;

public class PlaybackEvent {
}
