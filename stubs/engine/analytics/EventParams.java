// Stand-in for the media engine's internal analytics event parameters; only the members the engine fragments use.
package analytics;

public class EventParams {
}
