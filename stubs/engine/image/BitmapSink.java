// Stand-in for the media engine's internal image output; only the members the engine fragments use.
package image;

import android.graphics.Bitmap;

public class BitmapSink {
    public Bitmap bitmap;

    public static void deliver(BitmapSink sink, Bitmap bitmap) {
        sink.bitmap = bitmap;
    }
}
