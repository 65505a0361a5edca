// Stand-in for the media engine's internal first-frame notice task; only the members the engine fragments use.
package video.render;

import android.view.Surface;

public class FrameRenderTask implements Runnable {
    public final C.m_2 session;
    public final Surface surface;
    public final long renderTimeMs;

    public FrameRenderTask(C.m_2 session, Surface surface, long renderTimeMs) {
        this.session = session;
        this.surface = surface;
        this.renderTimeMs = renderTimeMs;
    }

    @Override
    public void run() {
    }
}
