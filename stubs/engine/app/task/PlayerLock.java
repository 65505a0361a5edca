// Stand-in for the media engine's internal player state lock; only the members the engine fragments use.
package app.task;

public class PlayerLock {
}
