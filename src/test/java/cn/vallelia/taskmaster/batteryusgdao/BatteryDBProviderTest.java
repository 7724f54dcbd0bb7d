/*
 * Runs under Robolectric to check two behaviours. The first is that records stored through
 * BatteryDBProvider are summed per package into usage caches by BatteryUsageCollector. The second
 * is that the provider's time query keeps only records inside the range that pass its CPU or
 * network threshold.
 */
package cn.vallelia.taskmaster.batteryusgdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ui.BatteryUsageCache;
import app.ui.BatteryUsageCollector;
import app.ui.BatteryUsageRecord;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BatteryDBProviderTest {
    /**
     * Builds a record with a null id, the given package, CPU, received-network and time values,
     * and zeros everywhere else.
     */
    private static BatteryUsageRecord record(String pkg, long cpu, long netRcv, long time) {
        return new BatteryUsageRecord(null, pkg, 0, 0, 0L, netRcv, cpu, 0, time);
    }

    @Test
    public void recordsAggregateIntoTheUsageCache() {
        BatteryUsageCollector collector = new BatteryUsageCollector(RuntimeEnvironment.getApplication());
        BatteryDBProvider provider = new BatteryDBProvider(RuntimeEnvironment.getApplication());
        provider.updateBatteryUsgRecord(Arrays.asList(
                record("a.app", 60, 0, 1000), record("a.app", 70, 0, 2000), record("b.app", 50, 0, 1500)));
        collector.aggregateUsage(0, 5000);
        collector.saveUsageCache(0, 5000);

        List<BatteryUsageCache> caches = provider.getBatteryUsgCache(0, 5000);
        assertEquals(2, caches.size());
        // The expected total is the sum of all CPU values, 60 + 70 + 50 = 180. a.app's cache is 60
        // + 70 = 130 and b.app's is 50.
        assertEquals(180L, collector.totalUsage);
        for (BatteryUsageCache cache : caches) {
            assertEquals(cache.packageName.equals("a.app") ? 130L : 50L, (long) cache.usage);
        }
        // A range with no cached rows is expected to give null rather than an empty list.
        assertNull(provider.getBatteryUsgCache(6000, 9000));
    }

    @Test
    public void onlyBusyRecordsInsideTheRangeCount() {
        BatteryDBProvider provider = new BatteryDBProvider(RuntimeEnvironment.getApplication());
        // The expected result marks the thresholds. CPU 49 with 11999 received is excluded, while
        // CPU 50 alone or 12000 received alone is kept. "late" fails only because its time of 9000
        // is outside the 0 to 5000 range.
        provider.updateBatteryUsgRecord(Arrays.asList(
                record("idle", 49, 11999, 1000), record("cpu", 50, 0, 1000),
                record("net", 0, 12000, 1000), record("late", 90, 0, 9000)));
        List<BatteryUsageRecord> busy = provider.getBatteryUsgRecordByTime(0, 5000);
        assertEquals(2, busy.size());
        // The two kept records share a time, and the test expects them back in insertion order.
        assertEquals("cpu", busy.get(0).packageName);
        assertEquals("net", busy.get(1).packageName);
    }
}
