/*
 * Takes codec frame-rendered callbacks, and handler messages carrying a 64-bit time, on a handler
 * bound to the constructing thread's looper, and feeds each one into the VideoRenderer's frame
 * path. renderFrame updates the renderer's size report, counters and render state. It posts a
 * first-frame event each time the state enters 3.
 */
package video.render;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

/** Recebe do codec os avisos de quadro renderizado e encaminha-os ao {@link VideoRenderer}. */
public final class RenderHandler implements Handler.Callback, MediaCodecAdapter.OnFrameRenderedListener {
    public final Handler handler;
    public final VideoRenderer renderer;

    public RenderHandler(VideoRenderer renderer, MediaCodecAdapter codec) {
        this.handler = Util.createHandlerForCurrentLooper(this);
        this.renderer = renderer;
        // The listener is registered on this handler, so callbacks arrive on the looper thread
        // that built this object.
        codec.setOnFrameRenderedListener(this, handler);
    }

    @Override
    public void onFrameRendered(MediaCodecAdapter codec, long presentationTimeUs, long nanoTime) {
        renderFrame(presentationTimeUs);
    }

    public final void renderFrame(long releaseTimeNs) {
        VideoRenderer videoRenderer = renderer;
        // Calls reaching a handler that the renderer no longer holds, or arriving after its codec
        // is gone, are ignored.
        if (this != videoRenderer.currentRenderHandler || videoRenderer.codec == null) {
            return;
        }
        // Long.MAX_VALUE marks the end of the stream, not a frame.
        if (releaseTimeNs == Long.MAX_VALUE) {
            videoRenderer.endOfStream = true;
            return;
        }
        try {
            VideoEventDispatcher eventDispatcher = videoRenderer.eventDispatcher;
            videoRenderer.processFrame(releaseTimeNs);
            VideoSize videoSize = videoRenderer.videoSize;
            // The size is passed on only if it differs from VideoSize.UNKNOWN and from the last size
            // reported, so repeats are skipped.
            if (!videoSize.equals(VideoSize.UNKNOWN) && !videoSize.equals(videoRenderer.lastVideoSize)) {
                videoRenderer.lastVideoSize = videoSize;
                eventDispatcher.videoSizeChanged(videoSize);
            }
            videoRenderer.counters.renderedCount++;
            RenderState renderState = videoRenderer.renderState;
            // The first-frame event fires only on the transition into state 3 and only when an
            // output surface exists. Later frames that arrive while already in state 3 skip it.
            boolean changedState = renderState.state != 3;
            renderState.state = 3;
            renderState.lastEventTime = Util.msToUs(SystemClock.elapsedRealtime());
            if (changedState) {
                Surface surface = videoRenderer.outputSurface;
                if (surface != null) {
                    Handler eventHandler = eventDispatcher.handler;
                    if (eventHandler != null) {
                        long now = SystemClock.elapsedRealtime();
                        eventHandler.post(new FrameRenderTask(eventDispatcher, surface, now));
                    }
                    videoRenderer.firstFrameRendered = true;
                }
            }
            videoRenderer.onFrameRendered(releaseTimeNs);
        } catch (ExoPlaybackException e) {
            // A processing error is stored on the renderer rather than thrown out of the callback.
            videoRenderer.renderError = e;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what != 0) {
            // Other message codes return false, so the Handler's own handling can still run.
            return false;
        }
        // arg1 e arg2 trazem as metades alta e baixa do valor de 64 bits.
        long nanoseconds = (message.arg1 & 4294967295L) << 32 | (4294967295L & message.arg2);
        renderFrame(nanoseconds);
        return true;
    }
}
