// Stand-in for the media engine's internal renderer first-frame state; only the members the engine fragments use.
package video.render;

public class RenderState {
    public int state;
    public long lastEventTime;
}
