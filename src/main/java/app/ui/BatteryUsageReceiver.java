/*
 * On each broadcast, samples processes on a background task and stores the results as raw battery
 * usage records. In the first ten minutes of each hour it also sums the last 23 hours of records
 * per package into the cache table and then empties the raw table. onReceive stores the Context in
 * a field so the task can still reach it after execute returns.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import cn.vallelia.taskmaster.batteryusgdao.BatteryDBProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class BatteryUsageReceiver extends BroadcastReceiver {
    public final class Code extends AsyncTask {

        @Override
        protected final Object doInBackground(Object... params) {
            // The monitor is filled and then read back through its public fields: startTime and an
            // empty results map are set before sampleProcesses and collectStats are called in that
            // order.
            TrafficMonitor monitor = new TrafficMonitor(BatteryUsageReceiver.this.context.getApplicationContext());
            monitor.startTime = System.currentTimeMillis();
            monitor.results = new HashMap();
            // The whitelist is static and shared by every monitor, so it is loaded only on the
            // first run in the process.
            if(TrafficMonitor.whitelist == null)
            {
                TrafficMonitor.whitelist = (new BitUtil(monitor.context)).loadWhitelist();
            }
            monitor.sampleProcesses();
            monitor.collectStats();
            new ArrayList(monitor.results.values());
            BatteryDBProvider provider = new BatteryDBProvider(monitor);
            // Each value of the results map becomes one raw record; the provider is closed right
            // after this write.
            provider.updateBatteryUsgRecord(new ArrayList(monitor.results.values()));
            provider.closeDBHelper();

            long currentTime = System.currentTimeMillis();
            // roughly once an hour: aggregate the last 23 hours and clear the raw records
            if(currentTime % 3600000L < 600000L)
            {
                BatteryUsageCollector collector = new BatteryUsageCollector(BatteryUsageReceiver.this.context.getApplicationContext());
                collector.pkgUsageMap = new HashMap();
                long startTime = System.currentTimeMillis();
                // 82800000 ms is 23 hours, so the window runs from 23 hours ago to now.
                collector.aggregateUsage(startTime - 82800000L, startTime);
                collector.saveUsageCache(startTime - 82800000L, startTime);

                if(collector.dbProvider == null)
                    collector.dbProvider = new BatteryDBProvider(collector);
                // The truncate must follow saveUsageCache; emptying the table first would leave
                // nothing to sum. A second broadcast in the same ten minutes then sums only the
                // records written since.
                collector.dbProvider.truncateBatteryUsgRecord();
                if(collector.dbProvider != null)
                {
                    collector.dbProvider.closeDBHelper();
                    collector.dbProvider = null;
                }
            }
            return Boolean.valueOf(true);
        }

        public Code() {
            super();
        }
    }

    private Context context;

    public BatteryUsageReceiver()
    {}

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Overwritten on every broadcast, so a task reads the Context of the latest one.
        this.context = context;
        (new Code()).execute(new Void[0]);
    }
}
