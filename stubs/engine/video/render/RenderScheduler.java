// Stand-in for the media engine's internal frame render scheduler; only the members the engine fragments use.
package video.render;

public class RenderScheduler {
}
