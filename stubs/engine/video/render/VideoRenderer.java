// Stand-in for the media engine's internal video renderer; only the members the engine fragments use.
package video.render;

import android.view.Surface;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter;
import com.google.android.exoplayer2.video.VideoSize;

public class VideoRenderer {
    public RenderHandler currentRenderHandler;
    public MediaCodecAdapter codec;
    public boolean endOfStream;
    public VideoEventDispatcher eventDispatcher = new VideoEventDispatcher();
    public VideoSize videoSize = VideoSize.UNKNOWN;
    public VideoSize lastVideoSize;
    public final FrameCounters counters = new FrameCounters();
    public final RenderState renderState = new RenderState();
    public Surface outputSurface;
    public boolean firstFrameRendered;
    public ExoPlaybackException renderError;
    public long lastRenderedUs;

    public void processFrame(long presentationTimeUs) throws ExoPlaybackException {
    }

    public void onFrameRendered(long presentationTimeUs) {
        lastRenderedUs = presentationTimeUs;
    }
}
