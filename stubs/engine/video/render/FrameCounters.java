// Stand-in for the media engine's internal renderer frame counters; only the members the engine fragments use.
package video.render;

public class FrameCounters {
    public int renderedCount;
}
