// Stand-in for the media engine's internal video event dispatcher; only the members the engine fragments use.
package C;

import android.os.Handler;
import com.google.android.exoplayer2.video.VideoSize;

public class m_2 {
    public Handler a;
    public VideoSize lastSize;

    public void b(VideoSize size) {
        lastSize = size;
    }
}
