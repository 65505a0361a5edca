// Stand-in for the media engine's internal playlist loader entry; only the members the engine fragments use.
package playlist;

import android.net.Uri;

public class LoaderEntry {
    public boolean loadPending;
    public Uri lastUri;

    public void refresh(boolean force) {
        loadPending = true;
    }

    public void loadPlaylist(Uri uri) {
        lastUri = uri;
    }
}
