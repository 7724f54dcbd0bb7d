/*
 * Reads /proc/<pid>/status for one process at a time. When the parent pid is 1 and the uid is
 * above 10000, it records the package that owns the uid and the process command line in the shared
 * static orphans map. counter numbers records per scanner instance, while orphans outlives
 * instances.
 */
package app.ui;

import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

public final class ProcessScanner extends ContextWrapper {
    /**
     * Raw-typed map from package name to AppInfoRecord.
     */
    static HashMap orphans = new HashMap();
    OrphanAppService service;
    private int counter = 0;
    private PackageManager packageManager = null;

    public ProcessScanner(OrphanAppService service) {
        super(service);
        this.service = service;
        this.packageManager = service.getPackageManager();
    }

    /**
     * Skips the five characters of a "ppid:" prefix, so "ppid:\t1" gives 1. Any parse failure
     * gives 0.
     */
    private static int parseUid(String status) {
        try {
            return Integer.parseInt(status.substring(5).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Only the first package sharing the uid is used. A null array or any failure yields a single
     * space.
     */
    private final String packageForUid(int uid) {
        try {
            return this.packageManager.getPackagesForUid(uid)[0];
        } catch (Exception e) {
            return " ";
        }
    }

    /**
     * Takes the text between the first and second tab (character 9), so "uid:\t10123\t10123" gives
     * 10123, the real uid. Any failure gives 0.
     */
    private static int parsePpid(String status) {
        try {
            String ppidField = status.substring(status.indexOf(9) + 1);
            ppidField = ppidField.substring(0,
                    ppidField.indexOf(9));
            return Integer.parseInt(ppidField);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads at most 1024 bytes, and the arguments stay separated by NUL bytes. An empty file makes
     * read return -1, so substring throws and "null" is returned, as for any other failure.
     */
    private static String readCmdline(String pid) {
        try {
            String cmdPath = "/proc/" + pid + "/cmdline";
            File cmdFile = new File(cmdPath);
            RandomAccessFile reader = new RandomAccessFile(cmdFile, "r");
            reader.seek(0);
            byte[] buffer = new byte[1024];
            int count = reader.read(buffer);
            String cmdline = EncodingUtils.getString(buffer, "UTF-8").substring(0, count);
            reader.close();
            return cmdline;
        } catch (Exception e) {
            return "null";
        }
    }

    final void scanProcess(String pid) {
        try {
            String statusPath = "/proc/" + pid + "/status";
            File statusFile = new File(statusPath);
            InputStream fis = new FileInputStream(statusFile);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);

            String line;

            int lineNum = 0; // parent pid; 1 means the process is an orphan and its Uid line is read next

            while ((line = br.readLine()) != null) {
                String lower = line.toLowerCase();
                // Second phase: wait for the Uid line, record the process if it qualifies, then
                // stop.
                if (lineNum == 1) {
                    if (!lower.startsWith("uid")) {
                        continue;
                    }
                    int uid = parsePpid(lower);
                    // Only uids above 10000 are recorded, since Android app uids start at 10000.
                    // So 10123 is kept and 1000 is not.
                    if (uid > 10000) {
                        AppInfoRecord record = new AppInfoRecord();
                        counter++;
                        record.id = Long.valueOf(counter);
                        record.count = uid;
                        record.name = packageForUid(uid);
                        record.summary = readCmdline(pid);
                        orphans.put(record.name, record);
                    }
                } else if (!lower.startsWith("ppid") || (lineNum = parseUid(lower)) == 1) {
                    continue;
                }
                break;
            }
            // Exceptions, such as a process that exited before its status was read, are ignored so
            // the /proc walk continues.
            isr.close();
            fis.close();
        } catch (Exception e) {
        }
    }
}
