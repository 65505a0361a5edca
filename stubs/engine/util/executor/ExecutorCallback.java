// Stand-in for the media engine's internal executor callback; only the members the engine fragments use.
package util.executor;

public interface ExecutorCallback {
}
