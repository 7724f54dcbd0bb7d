/*
 * Sums raw battery usage records per package over a time window and writes the totals back as
 * cache rows. Call aggregateUsage first to fill pkgUsageMap and totalUsage, then saveUsageCache to
 * persist the map. Both methods create the shared dbProvider on first use and never close it, so
 * the caller closes it. Neither the map nor the total is reset here, so a second aggregation on
 * the same instance adds to the first.
 */
package app.ui;

import android.content.Context;
import android.content.ContextWrapper;

import cn.vallelia.taskmaster.batteryusgdao.BatteryDBProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BatteryUsageCollector extends ContextWrapper {
    private Context baseContext;
    /**
     * Keys are package names; each value is the Long usage summed over every record seen for that
     * package.
     */
    public HashMap pkgUsageMap = new HashMap();
    /**
     * Running sum over all records of every package, so it equals the sum of the map's values
     * after aggregation.
     */
    public long totalUsage = 0L;
    public BatteryDBProvider dbProvider = null;
    /**
     * The collector itself is passed to BatteryDBProvider as its Context.
     */
    public BatteryUsageCollector(Context context)
    {
        super(context);
        baseContext = context;
    }

    /**
     * Each map entry becomes one cache row stamped with the window bounds; an empty map still
     * passes an empty list to updateBatteryUsgCache.
     */
    public final void saveUsageCache(long start, long end) {
        Iterator iterator = pkgUsageMap.entrySet().iterator();
        List entities = new ArrayList();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            BatteryUsageCache cache = new BatteryUsageCache();
            cache.packageName = (String)entry.getKey();
            cache.usage = (Long)entry.getValue();
            cache.lastUpdate = start;
            cache.updateTime = end;
            entities.add(cache);
        }
        if(dbProvider == null)
            dbProvider = new BatteryDBProvider(this);
        dbProvider.updateBatteryUsgCache(entities);
    }

    public final void aggregateUsage(long startTime, long endTime) {
        if(dbProvider == null)
            dbProvider = new BatteryDBProvider(this);
        List recordList = dbProvider.getBatteryUsgRecordByTime(startTime, endTime);
        if(recordList != null) {
            for(Iterator i = recordList.iterator(); i.hasNext();) {
                BatteryUsageRecord record = (BatteryUsageRecord)i.next();
                Long usage;
                // Example: records (a, 5), (b, 2), (a, 3) leave a mapped to 8 and b to 2, with
                // totalUsage 10.
                if((usage = (Long) pkgUsageMap.get(record.packageName)) == null)
                {
                    usage = record.usage;
                } else {
                    usage = usage + record.usage;
                }

                totalUsage += record.usage;
                pkgUsageMap.put(record.packageName, usage);
            }
        }
    }
}
