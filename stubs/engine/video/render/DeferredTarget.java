// Stand-in for the media engine's internal frame notice target; only the members the engine fragments use.
package video.render;

public interface DeferredTarget {
    void notifyRendered();

    void notifyDropped();
}
