/*
 * Builds a table of apps that can start one another and stores it in the local database.
 * onHandleIntent runs on the IntentService worker thread. It checks two fixed package groups and
 * passes action lists to the collector's receiver and service scans. It then tags every exported
 * component of each non-system app with its package. Each kind holding two or more packages
 * becomes MultiFieldRecord rows, one row per package, and the set replaces the previous
 * LocalChainAppDao table. Any exception ends the run and is sent as an analytics error report.
 */
package app.ui;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;

import cn.vallelia.taskmaster.dao.DBHelper;
import cn.vallelia.taskmaster.dao.LocalChainAppDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChainAppService extends IntentService {

    public ChainAppService() {
        // The name only labels the worker thread that IntentService creates.
        super("RetreiveChainApp");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            PushComponentCollector collector;
            // The flags record which packages of the three-package group are installed, and count
            // tallies them so the group is used only when at least two are present.
            boolean tencentA = false;
            boolean tencentB = false;
            boolean tencentC = false;

            int count = 0;
            collector = new PushComponentCollector(this);
            PackageManager packageManager = collector.host.getPackageManager();
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, so
                // reaching the next line means it is installed.
                packageManager.getPackageInfo("com.tencent.android.qqdownloader", 0);
                tencentA = true;
                count++;
            } catch (Exception ignored) {

            }
            try {
                packageManager.getPackageInfo("com.tencent.qqpimsecure", 0);
                tencentB = true;
                count++;
            } catch (Exception ignored) {
            }
            try {
                packageManager.getPackageInfo("com.tencent.mm", 0);
                tencentC = true;
                count++;
            } catch (Exception ignored) {

            }
            // A single installed package does not form a chain. With two or three present, each is
            // added under 3, with a last argument of 1 for the first package and 2 for the others.
            if (count >= 2) {
                if (tencentA) {
                    collector.addEntry(3, "com.tencent.android.qqdownloader", 1);
                }
                if (tencentB) {
                    collector.addEntry(3, "com.tencent.qqpimsecure", 2);
                }
                if (tencentC) {
                    collector.addEntry(3, "com.tencent.mm", 2);
                }
            }

            // The tally is reset so the four-package group below is judged on its own.
            count = 0;
            boolean [] mArr = {false, false, false, false};
            try {
                packageManager.getPackageInfo("com.qihoo360.mobilesafe", 0);
                mArr[0] = true;
                count++;
            } catch (Exception ignored) {
            }
            try {
                packageManager.getPackageInfo("com.qihoo.cleandroid_cn", 0);
                mArr[1] = true;
                count++;
            } catch (Exception ignored) {

            }
            try {
                packageManager.getPackageInfo("com.qihoo.appstore", 0);
                mArr[2] = true;
                count++;
            } catch (Exception ignored) {

            }
            try {
                packageManager.getPackageInfo("com.qihoo.yunpan", 0);
                mArr[3] = true;
                count++;
            } catch (Exception ignored) {
            }
            // The same two-or-more rule applies, with 4 as the first argument and 0 as the last
            // for every package.
            if (count >= 2) {
                if (mArr[0]) {
                    collector.addEntry(4, "com.qihoo360.mobilesafe", 0);
                }
                if (mArr[1]) {
                    collector.addEntry(4, "com.qihoo.cleandroid_cn", 0);
                }
                if (mArr[2]) {
                    collector.addEntry(4, "com.qihoo.appstore", 0);
                }
                if (mArr[3]) {
                    collector.addEntry(4, "com.qihoo.yunpan", 0);
                }
            }

            // The collector's own PackageManager field is filled lazily before the scans that read
            // it.
            if (collector.packageManager == null) {
                collector.packageManager = collector.host.getPackageManager();
            }
            // Receiver action lists are passed with 1 and 2, then service action lists with 1 and
            // 2.
            collector.scanReceivers(collector.agooActions, 1);
            collector.scanReceivers(collector.baiduActions, 2);
            collector.scanServices(collector.extraActions, 1);
            collector.scanServices(collector.shareActions, 2);
            try {
                // A single package is added with 1 only when it is installed. Its absence throws,
                // which skips addPackage.
                collector.packageManager.getPackageInfo("com.eg.android.AlipayGphone", 0);
                collector.addPackage(1, "com.eg.android.AlipayGphone");
            } catch (Exception ignored) {
            }
            if (collector.packageManager == null) {
                collector.packageManager = collector.host.getPackageManager();
            }
            packageManager = collector.packageManager;
            // GET_RECEIVERS | GET_SERVICES makes the receivers and services arrays get filled;
            // without those flags both stay null.
            for (PackageInfo pkgInfo :
                    packageManager.getInstalledPackages(PackageManager.GET_RECEIVERS
                            | PackageManager.GET_SERVICES)){
                // System apps are skipped, so only user-installed packages get tagged.
                if ((pkgInfo.applicationInfo.flags &
                        ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                if (pkgInfo.services != null) {
                    for (ServiceInfo si: pkgInfo.services) {
                        // Only exported components, which other apps may start, are tagged, each
                        // by its class name.
                        if (si.exported) {
                            collector.addTagPackage(si.name, pkgInfo.packageName);
                        }
                    }
                }
                if (pkgInfo.receivers != null) {
                    for (ActivityInfo ai: pkgInfo.receivers) {
                        if (ai.exported) {
                            collector.addTagPackage(ai.name, pkgInfo.packageName);
                        }
                    }
                }
            }

            // Apps sharing the igexin push service form group 5
            for (Map.Entry<String, ArrayList<String>> me :
                    collector.packagesByTag.entrySet()) {
                // A matching tag shared by at least two packages puts that list under kind 5,
                // replacing any earlier list there. The name match ignores case.
                ArrayList<String> pkgs = me.getValue();
                if (me.getKey().equalsIgnoreCase("com.igexin.sdk.PushService")
                        && pkgs.size() > 1) {
                    String tag = me.getKey();
                    collector.packagesByKind.put(5, pkgs);
                }
            }
            // SparseArray keeps keys ascending, so kinds are visited in key order. rank stores the
            // position i, not the key, so kinds 3, 4 and 5 alone would give ranks 0, 1 and 2.
            for (int i = 0; i < collector.packagesByKind.size(); i++) {
                ArrayList<String> pkgs=
                        collector.packagesByKind.get(collector.packagesByKind.keyAt(i));
                // Kinds holding fewer than two packages produce no rows.
                if (pkgs != null && pkgs.size() >= 2) {
                    for (String pkg : pkgs) {
                        // A package already in cache is skipped, so a package listed under kinds 1
                        // and 5 gets a single row, taken from kind 1 because it is visited first.
                        if (collector.cache.get(pkg) == null) {
                            collector.cache.put(pkg,
                                    String.valueOf(collector.packagesByKind.keyAt(i)));
                            MultiFieldRecord mfh = new MultiFieldRecord();
                            // The counter is raised before use, so each new row takes the next id
                            // after the collector's current count.
                            collector.entryCount++;
                            mfh.recordId = Long.valueOf(collector.entryCount);
                            mfh.rank = i;
                            mfh.title = pkg;
                            mfh.level = 0;
                            mfh.weight = 1;
                            collector.entries.add(mfh);
                        }
                    }
                }
            }
            ChainAppService host = collector.host;
            List entries = collector.entries;
            // When nothing was collected, the previous table is left untouched. Otherwise it is
            // dropped and recreated so the new rows replace all old ones.
            if (entries != null && !entries.isEmpty()) {
                DBHelper helper = new DBHelper(host, true);
                SQLiteDatabase mainDB = helper.getMainDB();
                LocalChainAppDao.dropTable(mainDB, true);
                LocalChainAppDao.createTable(mainDB, true);
                LocalChainAppDao localChainAppDao = helper.getLocalChainAppDao();
                try {
                    // All rows go in one transaction. A failure is swallowed, which can leave the
                    // recreated table empty, and destroyMainDb still runs afterwards.
                    localChainAppDao.insertOrReplaceInTx(entries);
                } catch (Exception ex) {
                    ex.getMessage();
                }
                helper.destroyMainDb();
            }
        } catch (Exception e) {
            // Any other exception ends the run and is reported as its toString text.
            UmengAnalytics.reportError(this, e.toString());
        }
    }
}
