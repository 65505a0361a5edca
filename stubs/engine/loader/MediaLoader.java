// Stand-in for the media engine's internal media loader; only the members the engine fragments use.
package loader;

public class MediaLoader {
    public image.LibraryStore store;
}
