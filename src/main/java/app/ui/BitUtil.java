/*
 * Keeps three whitelist tables in step with the installed apps, and also offers two byte bit
 * helpers. The inner Code task rebuilds the default whitelist from AppCleanManager.installedApps
 * when that table is empty or its stored build differs from AppListDatabase's. It converts each
 * app through toDefaultEntry(), then copies missing rows into the custom whitelist and records
 * invisible apps. Each database method opens its own DBHelper and calls destroyMainDb() before
 * returning. The dirty flag makes the task refilter the loader's app list, and a local broadcast
 * plus MainActivity.noUpgradePending mark the end of initialization.
 */
package app.ui;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.LazyList;
import android.support.v4.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import cn.vallelia.taskmaster.activities.MainActivity;
import cn.vallelia.taskmaster.dao.CustomWhiteListDao;
import cn.vallelia.taskmaster.dao.DBHelper;
import cn.vallelia.taskmaster.dao.DefaultWhiteListDao;
import cn.vallelia.taskmaster.dao.InvisbleAppListDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BitUtil {
    /**
     * Set by Code.run() when the tables are rebuilt; when it is set, the loader refilters
     * installed apps at the end of the run.
     */
    boolean dirty;
    Context context;
    /**
     * Created on first use by the methods that read installed apps.
     */
    AppCleanManager loader;
    /**
     * Created lazily by toDefaultEntry() and kept for later calls, unlike the local checkers
     * elsewhere.
     */
    private AppListDatabase checker;
    private PackageManager packageManager;

    /**
     * Leaves context and packageManager null, so the instance methods that open a database or read
     * labels need the Context constructor instead.
     */
    public BitUtil() {

    }

    public BitUtil(Context context) {
        dirty = false;
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    /**
     * @param b  one byte from which we'll test a bit
     * @param bit  the bit position inside the byte to test
     * @return true if it's set; false, if cleared.
     */
    public static boolean testBit(byte b, int bit) {
        // Example: b = 5 (binary 101) with bit 2 masks with 4 and gives 4, so true; with bit 1 it
        // masks with 2 and gives 0, so false.
        return (b & (1 << bit)) != 0;
    }

    /**
     * Sets a bit (bit is set to 'one')
     * @param b  one byte in which we'll set a bit
     * @param bit  the bit position inside the byte to set
     * @return the byte with the bit set to 'one'
     */
    public static byte setBit(byte b, int bit) {
        // Example: b = 1 with bit 3 gives 9. Setting bit 7 on 0 gives 128, which the cast turns
        // into -128.
        return (byte) ( b | (1 << bit) );
    }

    /**
     * Stores an invisible entry for every installed app whose AppListDatabase action value has the
     * 2 bit set, passing whether the app carries FLAG_SYSTEM as the second argument.
     */
    public final void saveInvisibleApps() {
        final DBHelper dbHelper = new DBHelper(context, true);
        final InvisbleAppListDao invisbleAppListDao = dbHelper.getInvisbleAppListDao();
        final AppListDatabase checker = new AppListDatabase(context);
        if (loader == null) loader = new AppCleanManager(context);
        loader.hasApps();
        final List<ApplicationInfo> installedApps = AppCleanManager.installedApps;
        final List<StringPair> invisibleEntries = new ArrayList<>();
        for (final ApplicationInfo app : installedApps) {
            final int flags = checker.getAppAction(app.packageName, (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            if ( (flags & 2) != 0 ) invisibleEntries.add(toInvisibleEntry(app));
        }
        // An empty batch skips the insert; an exception from the transaction is caught, and the
        // method still releases both databases.
        if (!invisibleEntries.isEmpty()) {
            try {
                invisbleAppListDao.insertOrReplaceInTx(invisibleEntries);
            } catch (Exception e) {
                e.getMessage();
            }
        }
        dbHelper.destroyMainDb();

        // This checker is local, so its database is closed and cleared here.
        if (checker.database != null) {
            checker.database.close();
            checker.database = null;
        }
    }

    /**
     * Copies a default whitelist row into the custom whitelist only when no custom row has the
     * same package name, so existing custom rows are not overwritten.
     */
    @SuppressWarnings("unchecked")
    public final void migrateDefaultToCustom() {
        final DBHelper dbHelper = new DBHelper(context, true);
        final DefaultWhiteListDao defaultWhiteListDao = dbHelper.getDefaultWhiteListDao();
        final CustomWhiteListDao customWhiteListDao = dbHelper.getCustomWhiteListDao();

        final LazyList<NamedValue> existingApps = defaultWhiteListDao.queryBuilder().build().listLazy();
        // The auto-closing iterator releases the lazy list's cursor once iteration reaches the
        // end.
        final Iterator pkgs = existingApps.listIteratorAutoClose();
        final List<NamedFlag> missingEntries = new ArrayList<>();
        while (pkgs.hasNext()) {
            final NamedValue app = (NamedValue) pkgs.next();
            final QueryBuilder<NamedFlag> customQuery = customWhiteListDao.queryBuilder();
            final Property pkgNameProperty = CustomWhiteListDao.Properties.PkgName;
            final String pkgName = app.label;
            // label holds the package name (see toDefaultEntry()); one count query runs per
            // default row.
            if (customQuery.where(new WhereCondition.PropertyCondition(pkgNameProperty, "=?", pkgName)).buildCount().count() < 1L) {
                missingEntries.add(toCustomEntry(app));
            }
        }

        if (!missingEntries.isEmpty()) {
            try {
                customWhiteListDao.insertOrReplaceInTx(missingEntries);
            } catch (Exception e) {
                e.getMessage();
            }
        }
        dbHelper.destroyMainDb();
    }

    /**
     * Returns the package names (the value field) of all stored invisible entries, or an empty
     * list when there are none.
     */
    public final ArrayList getInvisiblePackages() {
        final DBHelper dbHelper = new DBHelper(context);
        final InvisbleAppListDao invisbleAppListDao = dbHelper.getInvisbleAppListDao();
        final QueryBuilder<StringPair> query = invisbleAppListDao.queryBuilder();
        final List<StringPair> invisibleEntries = query.build().list();
        final ArrayList<String> invisiblePackages = new ArrayList<>();
        for(StringPair entry : invisibleEntries) {
            invisiblePackages.add(entry.value);
        }
        dbHelper.destroyMainDb();
        return invisiblePackages;
    }

    /**
     * Writes the app's default row, a custom row derived from it, and an invisible row when its
     * action value has the 2 bit set. Any exception returns false after the database is released
     * in finally. On success the method refilters the loader's installed apps and returns true.
     */
    public final boolean saveWhiteListEntry(AppInfo appInfo) {
        final DBHelper dbHelper = new DBHelper(context);
        final DefaultWhiteListDao defaultWhiteListDao = dbHelper.getDefaultWhiteListDao();
        final CustomWhiteListDao customWhiteListDao = dbHelper.getCustomWhiteListDao();
        final NamedValue defaultEntry = toDefaultEntry(appInfo);
        try {
            defaultWhiteListDao.insertOrReplace(defaultEntry);
            customWhiteListDao.insertOrReplace(toCustomEntry(defaultEntry));
            if ( (defaultEntry.count & (byte) 2) != 0 ) {
                final InvisbleAppListDao invisbleAppListDao = dbHelper.getInvisbleAppListDao();
                invisbleAppListDao.insertOrReplace(toInvisibleEntry(appInfo));
            }
        } catch (Exception e) {
            e.getMessage();
            return false;
        } finally {
            dbHelper.destroyMainDb();
        }
        if (loader == null) loader = new AppCleanManager(context);
        loader.filterInstalledApps();
        return true;
    }

    /**
     * enabled comes from the 1 bit of count, and key and label (the package name) are copied
     * unchanged. Example: count 3 gives enabled true, and count 2 gives false.
     */
    private static NamedFlag toCustomEntry(NamedValue defaultEntry) {
        final NamedFlag customEntry = new NamedFlag();
        customEntry.key = defaultEntry.key;
        customEntry.label = defaultEntry.label;
        customEntry.enabled = (defaultEntry.count & (byte) 1) != 0;
        return customEntry;
    }

    /**
     * key gets the display label and value gets the package name; an object of any other type
     * yields an entry with both left unset.
     */
    private StringPair toInvisibleEntry(Object packageInfo) {
        final StringPair invisibleEntry = new StringPair();
        if (packageInfo instanceof ApplicationInfo) {
            final ApplicationInfo appInfo = (ApplicationInfo) packageInfo;
            invisibleEntry.key = packageManager.getApplicationLabel(appInfo).toString();
            invisibleEntry.value = appInfo.packageName;
        } else if (packageInfo instanceof AppInfo) {
            final AppInfo appInfo = (AppInfo) packageInfo;
            invisibleEntry.key = appInfo.appName;
            invisibleEntry.value = appInfo.packageName;
        }
        return invisibleEntry;
    }

    /**
     * Uses the same key and label layout as the invisible entry, with count set to the
     * AppListDatabase action value. For AppInfo, the system check masks its type field with
     * FLAG_SYSTEM.
     */
    final NamedValue toDefaultEntry(Object packageInfo) {
        final NamedValue defaultEntry = new NamedValue();
        if (packageInfo instanceof ApplicationInfo) {
            final ApplicationInfo appInfo = (ApplicationInfo) packageInfo;
            defaultEntry.key = packageManager.getApplicationLabel(appInfo).toString();
            defaultEntry.label = appInfo.packageName;
            if (checker == null) checker = new AppListDatabase(context);
            defaultEntry.count = checker.getAppAction(appInfo.packageName,
                    (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 );
        } else if (packageInfo instanceof AppInfo) {
            final AppInfo appInfo = (AppInfo) packageInfo;
            defaultEntry.key = appInfo.appName;
            defaultEntry.label = appInfo.packageName;
            if (checker == null) checker = new AppListDatabase(context);
            defaultEntry.count = checker.getAppAction(appInfo.packageName,
                    (appInfo.type & ApplicationInfo.FLAG_SYSTEM) != 0 );
        }
        return defaultEntry;
    }

    /**
     * Takes no parameters and returns true once initialization finishes; it works on the enclosing
     * BitUtil through owner.
     */
    public final class Code extends AsyncTask {

        private BitUtil owner;

        public Code() {
            super();
            this.owner = BitUtil.this;
        }

        @Override
        protected final Object doInBackground(Object... params) {
            return run();
        }

        private Boolean run() {
            final DBHelper dbHelper = new DBHelper(owner.context, true);
            final DefaultWhiteListDao defaultWhiteListDao = dbHelper.getDefaultWhiteListDao();
            final QueryBuilder<NamedValue> queryBuilder = defaultWhiteListDao.queryBuilder();
            AppListDatabase checker = new AppListDatabase(owner.context);
            // The stored main version keeps the build number above the low 8 bits. Example: build
            // 3 matches stored values 768 to 1023, since each of them shifted right by 8 gives 3.
            final int oldDbBuildVersion = dbHelper.getMainDBVersion(),
                    dbBuildVersion = checker.readDbBuild();
            // An empty default table or a build mismatch triggers a full rebuild; otherwise the
            // database is released and only the final steps run.
            if (queryBuilder.buildCount().count() <= 0 ||
                    oldDbBuildVersion >> 8 != dbBuildVersion) {
                owner.dirty = true;
                if (owner.loader == null) owner.loader = new AppCleanManager(owner.context);
                owner.loader.hasApps();
                final List<ApplicationInfo> installedApplications = AppCleanManager.installedApps;
                final List<NamedValue> defaultWhiteListEntries = new ArrayList<>();
                for(final ApplicationInfo application : installedApplications ) {
                    final NamedValue defaultEntry = owner.toDefaultEntry(application);
                    defaultWhiteListEntries.add(defaultEntry);
                }
                if (!defaultWhiteListEntries.isEmpty()) {
                    try {
                        defaultWhiteListDao.insertOrReplaceInTx(defaultWhiteListEntries);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                // The version is reset to build << 8 only when the stored value falls outside that
                // build's range. Example: with build 3 and stored 512, 512 < 768, so 768 is
                // written; a stored 900 would be kept.
                if (oldDbBuildVersion < dbBuildVersion << 8 ||
                        oldDbBuildVersion > (dbBuildVersion + 1) << 8) {
                    dbHelper.setMainDBVersion(dbBuildVersion << 8);
                }
                // The main database is released before migrateDefaultToCustom() and
                // saveInvisibleApps(), which open their own helpers.
                dbHelper.destroyMainDb();
                if (checker.database != null) {
                    checker.database.close();
                    checker.database = null;
                }
                owner.migrateDefaultToCustom();
                owner.saveInvisibleApps();
            } else {
                dbHelper.destroyMainDb();
            }
            // Refilters the loader's installed app list when the tables were rebuilt.
            if (owner.dirty) {
                if (owner.loader == null) owner.loader = new AppCleanManager(owner.context);
                owner.loader.filterInstalledApps();
            }
            // Receivers registered with LocalBroadcastManager for this action learn that
            // initialization finished; the broadcast and the flag run on both paths.
            final Intent intent = new Intent("cn.vallelia.utils.WhiteListUtil.init_finish");
            LocalBroadcastManager.getInstance(owner.context).sendBroadcast(intent);
            MainActivity.noUpgradePending = true;
            return true;
        }
    }
}
