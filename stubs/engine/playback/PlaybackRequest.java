// Stand-in for the media engine's internal playback request; only the members the engine fragments use.
package playback;

public class PlaybackRequest {
}
