// Stand-in for the media engine's internal playlist loader state; only the members the engine fragments use.
package loader;

import java.util.HashMap;
import java.util.Map;

public class LoaderState {
    public final Map entries = new HashMap();
}
