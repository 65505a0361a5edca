// Stand-in for the media engine's internal holder of an engine component (not the app's LibraryStore); only the members the engine fragments use.
package image;

public class LibraryStore {
    public Object target;
}
