/*
 * Plain row for one power state span: start and end times with a level and a status, all boxed and
 * nullable.
 */
package app.ui;

public class PowerStatRecord {
    public Long id;
    public Long startTime;
    public Long endTime;
    public Integer level;
    public Integer status;

    public PowerStatRecord() {
    }

    public PowerStatRecord(Long id, Long startTime, Long endTime, Integer level, Integer status) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.level = level;
        this.status = status;
    }

}
