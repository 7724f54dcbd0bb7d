/*
 * Mutable pair of nullable start and end times; neither constructor checks their order.
 */
package app.ui;

public class TimeRangePair {

    public Long startTime;
    public Long endTime;

    public TimeRangePair() {
    }

    public TimeRangePair(Long startTime, Long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

}
