// Stand-in for the media engine's internal pending result; only the members the engine fragments use.
package util;

public class ResultHolder {
    public Object result;

    public Object getResult() {
        return result;
    }
}
