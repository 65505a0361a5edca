// Stand-in for the media engine's internal session host; only the members the engine fragments use.
package playback;

public class PlayerHost {
    public PlayerSession session;
}
