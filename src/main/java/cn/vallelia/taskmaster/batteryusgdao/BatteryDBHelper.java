/*
 * Opens the battery_record.db SQLite file through DaoMaster.DevOpenHelper when first needed and
 * builds one DaoSession over it. From that session it hands out DAOs for usage records, the usage
 * cache, boot records and charge records. Each getter caches its object in a field. The calls run
 * from a DAO getter to getDaoSession to getDataBase, so nothing is opened until the first DAO or
 * session is requested. The writable flag given at construction picks getWritableDatabase or
 * getReadableDatabase at that first open. closeDataBase closes the database and then clears the
 * session.
 */
package cn.vallelia.taskmaster.batteryusgdao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BatteryDBHelper {

    public static final String BATTERY_DB_NAME = "battery_record.db";

    public static final String DATABASE_VERSION = "record_version";

    private static final String TAG = "BatteryDBHelper";

    private static final boolean DEBUG = true;

    private final Context mContext;

    /**
     * Shared by all four DAO getters, so their DAOs work on the same database connection.
     */
    private DaoSession mDaoSession=null;

    // 数据库实例
    private SQLiteDatabase mDataBase = null;


    private BatteryRecordDao mBatteryRecordDao = null;

    private BatteryUsageCacheDao mBatteryCacheDao = null;

    private BootRecordDao mBootRecordDao = null;

    private ChargeRecordDao mChargeRecordDao = null;

    //数据库打开模式 默认可读不可写
    private boolean mWriteable = false;

    /**
     * Leaves mWriteable false, so the first open uses getReadableDatabase.
     */
    public BatteryDBHelper(Context context) {
        mContext = context;
    }

    /**
     *
     * @param context
     * @param writeable 数据库模式 可写 可读
     */
    public BatteryDBHelper(Context context , boolean writeable) {
        mContext = context;
        mWriteable = writeable;
    }

    public BatteryRecordDao getBatteryRecordDao() {
        if(null != mBatteryRecordDao){
            return mBatteryRecordDao;
        }
        mBatteryRecordDao = getDaoSession().getBatteryRecordDao();
        return mBatteryRecordDao;
    }

    public BatteryUsageCacheDao getBatteryusgCacheDao(){
        if(null != mBatteryCacheDao){
            return mBatteryCacheDao;
        }
        mBatteryCacheDao = getDaoSession().getBatteryUsageCacheDao();
        return mBatteryCacheDao;
    }

    public ChargeRecordDao getChargeRecordDao() {
        if(null != mChargeRecordDao){
            return mChargeRecordDao;
        }
        mChargeRecordDao = getDaoSession().getChargeRecordDao();
        return mChargeRecordDao;
    }

    public BootRecordDao getBootRecordDao() {
        if(null != mBootRecordDao){
            return mBootRecordDao;
        }
        mBootRecordDao = getDaoSession().getBootRecordDao();
        return mBootRecordDao;
    }

    public DaoSession getDaoSession() {
        if(null != mDaoSession){
            return mDaoSession;
        }
        mDaoSession = new DaoMaster(getDataBase()).newSession();
        return mDaoSession;
    }

    public SQLiteDatabase getDataBase(){
        if(null != mDataBase){
            return mDataBase;
        }

        // The mode is read only here, on the first open; after that the cached database is
        // returned whatever the mode.
        if(mWriteable){
            mDataBase = new DaoMaster.DevOpenHelper(mContext,BATTERY_DB_NAME,null).getWritableDatabase();
        }else {
            mDataBase = new DaoMaster.DevOpenHelper(mContext,BATTERY_DB_NAME,null).getReadableDatabase();
        }

        return mDataBase;
    }

    public void closeDataBase(){
         if(null != mDataBase){
             mDataBase.close();
         }
         if(null != mDaoSession){
             mDaoSession.clear();
         }
    }


}
