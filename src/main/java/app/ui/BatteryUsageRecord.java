/*
 * Plain row for one raw battery usage sample of a process, keyed by package, uid and pid over
 * startTime to endTime. BatteryUsageCollector reads only packageName and usage from these rows
 * when it sums usage per package.
 */
package app.ui;

public class BatteryUsageRecord {
    public Long id;
    public String packageName;
    public Integer uid;
    public Integer pid;
    public Long startTime;
    public Long endTime;
    public Long usage;
    public Integer flag;
    public Long lastUpdate;

    public BatteryUsageRecord() {
    }

    public BatteryUsageRecord(Long id, String packageName, Integer uid, Integer pid, Long startTime, Long endTime, Long usage, Integer flag, Long lastUpdate) {
        this.id = id;
        this.packageName = packageName;
        this.uid = uid;
        this.pid = pid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.usage = usage;
        this.flag = flag;
        this.lastUpdate = lastUpdate;
    }

}
