// Stand-in for the media engine's internal first-frame notice task; only the members the engine fragments use.
package video.render;

import android.view.Surface;

public class FrameRenderTask implements Runnable {
    public final VideoEventDispatcher eventDispatcher;
    public final Surface surface;
    public final long renderTimeMs;

    public FrameRenderTask(VideoEventDispatcher eventDispatcher, Surface surface, long renderTimeMs) {
        this.eventDispatcher = eventDispatcher;
        this.surface = surface;
        this.renderTimeMs = renderTimeMs;
    }

    @Override
    public void run() {
    }
}
