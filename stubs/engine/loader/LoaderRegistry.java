// Stand-in for the media engine's internal playlist loader registry; only the members the engine fragments use.
package loader;

public class LoaderRegistry {
    public final LoaderState state = new LoaderState();
}
