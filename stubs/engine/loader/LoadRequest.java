// Stand-in for the media engine's internal load request; only the members the engine fragments use.
package loader;

import android.net.Uri;

public class LoadRequest {
    public Uri uri;
}
