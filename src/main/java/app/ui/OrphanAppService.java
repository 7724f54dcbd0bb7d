/*
 * Finds app processes whose parent pid is 1 and saves them as AppInfoRecord rows. Numeric /proc
 * entries of 1000 or more go to ProcessScanner.scanProcess, which fills the static orphans map
 * keyed by package name. Every value in that map is then written through OrphanProcessAppDao in
 * one transaction. Any exception ends the run and is sent as an analytics error report.
 */
package app.ui;

import android.app.IntentService;
import android.content.Intent;

import cn.vallelia.taskmaster.dao.DBHelper;
import cn.vallelia.taskmaster.dao.OrphanProcessAppDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class OrphanAppService extends IntentService { // collects orphan app processes from /proc and stores them in the database
    public OrphanAppService() {
        super("RtrieveOrphanApp");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            ProcessScanner scanner = new ProcessScanner(this);
            String dirPath = "/proc";
            File dir = new File(dirPath);
            if (dir.isDirectory()) {
                // listFiles returns null on an I/O error; the loop then throws and the outer
                // handler reports it.
                File[] files = dir.listFiles();
                for (File file : files) {
                    if (!file.isDirectory()) {
                        continue;
                    }
                    try {
                        // Non-numeric names such as "self" fail the parse and are skipped. Pids
                        // below 1000 are skipped too, so 345 is dropped and 1234 is scanned.
                        int val = Integer.parseInt(file.getName());
                        if (val < 1000) {
                            continue;
                        }
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    scanner.scanProcess(file.getName());
                }
            }
            ArrayList<AppInfoRecord> list = new ArrayList<>();
            // orphans is static, so records from an earlier run in the same process are written
            // again, and records with the same package name replace each other.
            for (Object e: ProcessScanner.orphans.entrySet()) {
                Map.Entry me = (Map.Entry) e;
                AppInfoRecord record = (AppInfoRecord) me.getValue();
                list.add(record);
            }
            OrphanAppService self = scanner.service;
            // This table is not dropped first, so earlier rows stay unless a new row with the same
            // key replaces them.
            if (!list.isEmpty()) {
                DBHelper dbHelper = new DBHelper(self, true);
                OrphanProcessAppDao.createTable(dbHelper.getMainDB(), true);
                OrphanProcessAppDao dao = dbHelper.getOrphanProcessAppDao();
                try {
                    dao.insertOrReplaceInTx(list);
                } catch (Exception ex) {
                    ex.getMessage();
                }
                dbHelper.destroyMainDb();
            }
        } catch (Exception e) {
            UmengAnalytics.reportError(this, e.toString());
        }
    }
}
