/*
 * An LRU cache of bitmaps whose size limit counts bytes, because each entry weighs its bitmap's
 * byte count.
 */
package app.livre.handlers;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache extends LruCache {
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public final int sizeOf(Object key, Object bitmap) {
        return ((Bitmap) bitmap).getByteCount();
    }
}
