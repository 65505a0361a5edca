// Stand-in for the media engine's internal playback info update; only the members the engine fragments use.
package app.task;

public class PlaybackInfo {
    public int operationAcks;
    public boolean positionDiscontinuity;
    public int discontinuityReason;
    public Object periodInfo;
}
