// Stand-in for the media engine's video event dispatcher (ExoPlayer's VideoRendererEventListener.EventDispatcher keeps its handler private); only the members the engine fragments use.
package video.render;

import android.os.Handler;
import com.google.android.exoplayer2.video.VideoSize;

public class VideoEventDispatcher {
    public Handler handler;
    public VideoSize lastSize;

    public void videoSizeChanged(VideoSize size) {
        lastSize = size;
    }
}
