/*
 * Measures per-package CPU time and per-uid network traffic for running apps in sessions marked by
 * startTime. sampleProcesses reads /proc/<pid>/stat for each running process and stores a per-pid
 * delta in the static appStats map. collectStats then sums the deltas stamped with the current
 * startTime, adds the network bytes since its last call, and fills results with one
 * BatteryUsageRecord per package. whitelist must be set before sampling, and the static maps
 * persist across instances.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class TrafficMonitor extends ContextWrapper {
    /**
     * The monitor's own uid, skipped while sampling.
     */
    private static final int MY_UID = android.os.Process.myUid();
    /**
     * Caches each process name's resolved package, shared by all instances.
     */
    private static HashMap packageByProcess = new HashMap();
    public Context context;
    private PackageManager packageManager;
    private static HashMap appStats;
    public static ArrayList whitelist;
    public long startTime;
    public HashMap results;

    static {
        appStats = new HashMap();
        whitelist = null;
    }

    public TrafficMonitor(Context context) {
        super(context);
        this.packageManager = null;
        this.results = new HashMap();
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    /**
     * Returns bytes received plus sent by code.uid since the previous call for the same Code, and
     * stores the new totals. With last rx 1000 and tx 200, and now 1500 and 260, it gives 500 + 60
     * = 560. A counter that drops counts as 0, and the first call returns the whole total since
     * boot.
     */
    private static long computeTraffic(Code code) {
        long rx = 0L;
        long tx = 0L;
        try {
            long rxBytes = TrafficStats.getUidRxBytes(code.uid);
            long txBytes = TrafficStats.getUidTxBytes(code.uid);
            long localRx = rxBytes - code.lastRx;
            long localTx = txBytes - code.lastTx;
            code.lastRx = rxBytes;
            code.lastTx = txBytes;
            if (localRx >= 0L) {
                rx = localRx;
            }
            if (localTx >= 0L) {
                tx = localTx;
            }
        } catch (Exception ignored) {

        }
        return rx + tx;
    }

    public final void collectStats() {
        // Each package's record is rebuilt on every call and replaces the previous one in results.
        for (Object e: appStats.entrySet()) {
            BatteryUsageRecord record = new BatteryUsageRecord();
            Code uid = (Code) ((Map.Entry) e).getValue();
            long current = 0L;
            SparseArray<ProcessSample> array = uid.samples;
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    // Only samples stamped with the current startTime count, so samples taken
                    // under an earlier startTime drop out. Deltas of 30 and 12 with matching
                    // stamps give a usage of 42.
                    if (array.valueAt(i).sessionStart == this.startTime) {
                        current += array.valueAt(i).delta;
                    }
                }
            }
            record.usage = current;
            record.packageName = (String) ((Map.Entry) e).getKey();
            record.lastUpdate = this.startTime;
            // endTime holds computeTraffic's result, which also advances the stored totals, so a
            // second call reports only the bytes since the first.
            record.endTime = computeTraffic((Code) ((Map.Entry) e).getValue());
            this.results.put((String) ((Map.Entry) e).getKey(), record);
        }
    }

    public final void sampleProcesses() {
        AppCleanManager manager = new AppCleanManager(this);
        for (ActivityManager.RunningAppProcessInfo processInfo: manager.getRunningProcesses()) {
            int pid = processInfo.pid;
            int uid = processInfo.uid;
            if (MY_UID == uid) {
                continue;
            }

            String packageName = null;
            // A process hosting one package maps directly; processes with several packages are
            // resolved by process name.
            if (processInfo.pkgList.length == 1) {
                packageName = processInfo.pkgList[0];
            } else {
                packageName = resolvePackage(processInfo);
                if (packageName == null) {
                    continue;
                }
            }

            // whitelist starts null and must be assigned before this runs.
            if (whitelist.contains(packageName)) {
                continue;
            }

            long total = 0L;
            try {
                total = readCpuTime(pid);
            } catch (Exception ignored) {
            }

            // One Code per package holds its uid and per-pid samples. The first process seen for
            // the package supplies the uid.
            Code code = (Code) appStats.get(packageName);
            if (code == null) {
                code = new Code();
                code.uid = processInfo.uid;
            }

            if (code.samples == null) {
                code.samples = new SparseArray();
            }

            ProcessSample sample = code.samples.get(processInfo.pid);
            // A new pid's first delta is its whole CPU time, and later deltas are the increase
            // since the last sample, clamped at 0. Readings of 250 then 310 give 60, while a
            // reused pid then reading 40 gives 0.
            if (sample == null) {
                sample = new ProcessSample();
                sample.delta = total;
            } else {
                sample.delta = total - sample.lastBytes;
                if (sample.delta < 0L) {
                    sample.delta = 0L;
                }
            }

            // The startTime stamp marks the sample as part of the current session for
            // collectStats.
            sample.sessionStart = this.startTime;
            sample.lastBytes = total;
            code.samples.put(processInfo.pid, sample);
            appStats.put(packageName, code);
        }
    }

    private String resolvePackage(ActivityManager.RunningAppProcessInfo
                                          processInfo) {
        // A cached answer skips the PackageManager lookups. Only results found through the uid
        // lookup are cached.
        String packageName = (String) packageByProcess.get(processInfo.processName);
        if (packageName != null) {
            return packageName;
        }
        String[] packages = this.packageManager.getPackagesForUid(processInfo.uid);
        if (packages != null && packages.length != 0) {
            packageName = null;
            // Prefers the package whose declared process name equals this process's name. Packages
            // that cannot be found are skipped.
            for (String pkg : packages) {
                try {
                    ApplicationInfo appNfo = this.packageManager.getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
                    if (appNfo.processName != null && appNfo.processName.equals(processInfo.processName)) {
                        packageName = pkg;
                        break;
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
            // With no match, the first package for the uid is used.
            if (packageName == null) {
                String processName = processInfo.processName;
                packageName = packages[0];
            }
            packageByProcess.put(processInfo.processName, packageName);
            return packageName;
        } else {
            // When the uid has no packages, the process name itself is returned as the package
            // name and is not cached.
            return processInfo.processName;
        }
    }

    /**
     * Splits the line on whitespace and sums fields 13 to 16 of /proc/<pid>/stat: utime, stime,
     * cutime and cstime, in clock ticks. Any failure returns 0.
     */
    private static long readCpuTime(int pid) {
        try {
            FileReader reader = new FileReader("/proc/" + pid + "/stat");
            BufferedReader buffered = new BufferedReader(reader);
            String stat = buffered.readLine();
            String[] fields = stat.trim().split("\\s+");
            long cputime = Long.parseLong(fields[13])
                    + Long.parseLong(fields[14])
                    + Long.parseLong(fields[15])
                    + Long.parseLong(fields[16]);
            buffered.close();
            reader.close();
            return cputime;
        } catch (Exception ignored) {
        }
        return 0L;
    }

    /**
     * One process's sample: delta is the latest CPU-time increase, lastBytes is the CPU-time total
     * at that sample, and sessionStart is the startTime it was taken under.
     */
    public final class ProcessSample {
        long delta;
        long lastBytes;
        long sessionStart;
        private TrafficMonitor owner;

        public ProcessSample(TrafficMonitor owner) {
            this.owner = owner;
        }

        public ProcessSample() {}
    }

    /**
     * Per-package state: the uid whose traffic is counted, the traffic totals from the last
     * computeTraffic call, and the samples keyed by pid.
     */
    public final class Code {
        private TrafficMonitor owner;
        int uid;
        long lastTx;
        long lastRx;
        SparseArray<ProcessSample> samples;

        public Code(TrafficMonitor owner) {
            this.owner = owner;
        }

        public Code() {}
    }
}
