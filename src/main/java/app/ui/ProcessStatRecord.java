/*
 * Plain row for one process statistic: a type code, uid and pid, a time span and a usage amount,
 * all boxed so any field may be null.
 */
package app.ui;

public class ProcessStatRecord {
    public Long id;
    public Integer type;
    public Integer uid;
    public Integer pid;
    public Long startTime;
    public Long endTime;
    public Long usage;

    public ProcessStatRecord() {
    }

    public ProcessStatRecord(Long id, Integer type, Integer uid, Integer pid, Long startTime, Long endTime, Long usage) {
        this.id = id;
        this.type = type;
        this.uid = uid;
        this.pid = pid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.usage = usage;
    }

}
