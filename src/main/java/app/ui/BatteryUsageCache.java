/*
 * Plain row for an aggregated battery usage total of one package.
 * BatteryUsageCollector.saveUsageCache fills only packageName, usage, lastUpdate and updateTime,
 * so uid, pid, the time span and flag stay null on rows it builds.
 */
package app.ui;

public class BatteryUsageCache {
    public Long id;
    public String packageName;
    public Integer uid;
    public Integer pid;
    public Long startTime;
    public Long endTime;
    public Long usage;
    public Integer flag;
    /**
     * saveUsageCache stores the start of the summed window here and the end in updateTime.
     */
    public Long lastUpdate;
    public Long updateTime;

    public BatteryUsageCache() {
    }

    public BatteryUsageCache(Long id, String packageName, Integer uid, Integer pid, Long startTime, Long endTime, Long usage, Integer flag, Long lastUpdate, Long updateTime) {
        this.id = id;
        this.packageName = packageName;
        this.uid = uid;
        this.pid = pid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.usage = usage;
        this.flag = flag;
        this.lastUpdate = lastUpdate;
        this.updateTime = updateTime;
    }

}
