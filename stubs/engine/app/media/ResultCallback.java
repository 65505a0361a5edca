// Stand-in for the media engine's internal result callback; only the members the engine fragments use.
package app.media;

public interface ResultCallback {
    void onResult(Object result);
}
