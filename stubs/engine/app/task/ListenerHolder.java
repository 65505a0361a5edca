// Stand-in for the media engine's internal listener holder; only the members the engine fragments use.
package app.task;

public class ListenerHolder {
    public PlayerImpl player;
}
