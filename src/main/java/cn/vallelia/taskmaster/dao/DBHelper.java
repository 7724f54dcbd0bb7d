/*
 * Opens the app's SQLite database through one process-wide DaoMaster.DevOpenHelper and hands out
 * greenDAO DAOs for its seven tables. It also stores a schema record number in SharedPreferences.
 * Each constructor makes sure the shared helper exists. The first DAO getter call then opens the
 * database through getMainDB and wraps it in a DaoMaster, and this instance keeps the resulting
 * DaoSession from then on. Instances therefore share the open helper but each has its own session
 * and entity cache.
 */
package cn.vallelia.taskmaster.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

public class DBHelper {

    /**
     * Static, so every DBHelper uses the same helper. It is built with the Context of whichever
     * instance first reaches initOpenHelper, and it keeps that Context for the life of the
     * process.
     */
    private static DaoMaster.DevOpenHelper openHelp;
    private Context context;
    private DaoSession mainDaoSession;
    private SQLiteDatabase mainDB;
    /**
     * Decides between getWritableDatabase and getReadableDatabase in getMainDB; the one-argument
     * constructor leaves it false.
     */
    private boolean isWriteAble = false;
    public  static final String MAIN_DB_NAME = "jy_taskmaster.db";
    public static final long UPDATE_INTERVAL = 600000L;
    public static final String DATABASE_VERSION = "record_version";

    private AppInfoDao appInfoDao;
    private SystemInfoDao systemInfoDao;
    private DefaultWhiteListDao defaultWhiteListDao;
    private CustomWhiteListDao customWhiteListDao;
    private InvisbleAppListDao invisibleAppListDao;
    private LocalChainAppDao localChainAppDao;
    private OrphanProcessAppDao orphanProcessAppDao;


    public DBHelper(Context context, boolean isWriteAble) {
        this.context = context;
        this.isWriteAble = isWriteAble;
        initOpenHelper();
    }

    public DBHelper(Context context) {
        this.context = context;
        initOpenHelper();
    }

    private void initOpenHelper(){

        // Double-checked creation: the unlocked test skips the lock once the helper exists, and
        // the test inside the lock stops two threads that both saw null from each building a
        // helper.
        if (openHelp == null) {

            synchronized (DBHelper.class) {

                if (openHelp == null) {

                    openHelp = new DaoMaster.DevOpenHelper(context, MAIN_DB_NAME, null);

                }
            }
        }
    }


    /**
     * Each DAO getter returns the DAO owned by this instance's session, so repeated calls return
     * the same object; the field only holds a copy of that reference.
     */
    public AppInfoDao getAppInfoDao() {

        appInfoDao = getMainDaoSession().getAppInfoDao();

        return appInfoDao;
    }

    public SystemInfoDao getSystemInfoDao() {

        systemInfoDao = getMainDaoSession().getSystemInfoDao();

        return systemInfoDao;
    }

    public DefaultWhiteListDao getDefaultWhiteListDao() {

        defaultWhiteListDao = getMainDaoSession().getDefaultWhiteListDao();

        return  defaultWhiteListDao;
    }

    public InvisbleAppListDao getInvisbleAppListDao() {

        invisibleAppListDao = getMainDaoSession().getInvisbleAppListDao();

        return invisibleAppListDao;
    }

    public CustomWhiteListDao getCustomWhiteListDao() {

        customWhiteListDao= getMainDaoSession().getCustomWhiteListDao();

        return customWhiteListDao;
    }

    public LocalChainAppDao getLocalChainAppDao()
    {
        localChainAppDao = getMainDaoSession().getLocalChainAppDao();

        return  localChainAppDao;

    }

    public OrphanProcessAppDao getOrphanProcessAppDao()
    {
        orphanProcessAppDao = getMainDaoSession().getOrphanProcessAppDao();

        return  orphanProcessAppDao;
    }

    /**
     * Builds the session on first use by opening the database, registering the DAO classes in a
     * new DaoMaster and creating a session-scoped session; later calls reuse it.
     */
    public DaoSession getMainDaoSession() {

        if (mainDaoSession != null) {
            return mainDaoSession;
        }

        DaoMaster master = new DaoMaster(getMainDB());
        mainDaoSession = master.newSession();
        return mainDaoSession;
    }

    /**
     * The database is opened once per instance, so the readable or writable mode picked on the
     * first call stays fixed.
     */
    public SQLiteDatabase getMainDB() {

        if (mainDB != null) {
            return mainDB;
        }

        if (isWriteAble) {
            mainDB = openHelp.getWritableDatabase();
        } else {
            mainDB = openHelp.getReadableDatabase();
        }
        return mainDB;
    }

    public void destroyMainDb() {


    }


    public int getMainDBVersion() {

        SharedPreferences sharedPreferences = context.getSharedPreferences("cn.vallelia.taskmaster.config.version_file", Context.MODE_PRIVATE);
        // Returns 1 when no record number has been stored yet.
        int versionCode = sharedPreferences.getInt(DATABASE_VERSION, 1);
        return versionCode;

    }

    public void setMainDBVersion(int versionCode) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("cn.vallelia.taskmaster.config.version_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor collect = sharedPreferences.edit();
        collect.putInt(DATABASE_VERSION, versionCode);
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        collect.commit();

    }


}
