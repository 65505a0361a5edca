// Stand-in for the media engine's internal video surface holder; only the members the engine fragments use.
package video;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import java.util.concurrent.CopyOnWriteArrayList;

public class SurfaceHolderState {
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
}
