// Stand-in for the media engine's internal media period queue; only the members the engine fragments use.
package analytics;

public class PeriodQueue {
    public Object currentPeriodId;
}
