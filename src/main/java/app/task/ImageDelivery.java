/*
 * Delivers a bitmap fetched off the UI thread. The view's tag holds the url it currently wants; if
 * the view was rebound to another url in the meantime, the bitmap is dropped.
 */
package app.task;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Shows a downloaded card image, if the view still wants that url (cards are rebuilt on renders). */
public final class ImageDelivery implements Runnable {
    public final String url;
    public final ImageView view;
    public final Bitmap bitmap;
    public final int kind;

    public ImageDelivery(String url, ImageView view, Bitmap bitmap, int kind) {
        this.url = url;
        this.view = view;
        this.bitmap = bitmap;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // equals returns false for a null tag, so an untagged view never receives the image.
        if (url.equals(view.getTag())) view.setImageBitmap(bitmap);
    }
}
