/*
 * Wraps a Context and runs table-level work on the battery database through a writable
 * BatteryDBHelper, which is made on first use and kept until closeDBHelper. The cache table is
 * replaced as a whole, while the record table is added to or emptied. Reads filter by time using
 * greenDAO query builders. Exceptions from DAO inserts and queries are caught and dropped, and
 * both query methods return null when nothing matches as well as when the query fails.
 */
package cn.vallelia.taskmaster.batteryusgdao;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.ui.BatteryUsageRecord;
import app.ui.BatteryUsageCache;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

public class BatteryDBProvider extends ContextWrapper {

    private static final String TAG = "BatteryDBProvider";
    
    private Context mContext = null;
    private BatteryDBHelper mBatteryDBHelper = null;
    
    public BatteryDBProvider(Context base) {
        super(base);
        mContext = base;
    }
    
    /**
     * Always passes true, so every database opened through this provider is writable.
     */
    private BatteryDBHelper getDBHelper(){
        if(null == mBatteryDBHelper){
            mBatteryDBHelper = new BatteryDBHelper(mContext,true);
        }
        return mBatteryDBHelper;
    }
    
    public void closeDBHelper(){
        if(null != mBatteryDBHelper){
            mBatteryDBHelper.closeDataBase();
            mBatteryDBHelper = null;
        }
    }
    
    /**
     * Null or empty input returns before any table is touched; otherwise the cache table is
     * dropped and recreated, so the list replaces every earlier row.
     */
    public void updateBatteryUsgCache(List<BatteryUsageCache> usgList){
        if(null == usgList || usgList.isEmpty()){
            return;
        }
        getDBHelper();
        SQLiteDatabase db = mBatteryDBHelper.getDataBase();
        // Drop and create are outside the try, so their SQL errors reach the caller; a failed
        // insert below is swallowed and leaves the new table empty.
        BatteryUsageCacheDao.dropTable(db, true);
        BatteryUsageCacheDao.createTable(db, true);
        BatteryUsageCacheDao dao = mBatteryDBHelper.getBatteryusgCacheDao();
        try{
            dao.insertOrReplaceInTx(usgList);
        }catch(Exception e){
            e.getMessage();
        }
    }
    
    
    /**
     * Keeps only rows lying wholly inside the window, FROM_TIMESTAMP >= from and END_TIMESTAMP <=
     * end: with from 100 and end 200, a row spanning 120 to 180 is returned, one spanning 90 to
     * 150 is not.
     */
    public List<BatteryUsageCache> getBatteryUsgCache(long from,long end){
        BatteryUsageCacheDao dao = getDBHelper().getBatteryusgCacheDao();
        try {
            QueryBuilder<BatteryUsageCache> qb = dao.queryBuilder();
            qb.where(qb.and(new WhereCondition.PropertyCondition(BatteryUsageCacheDao.Properties.From_timestamp, ">=?",from),new WhereCondition.PropertyCondition(BatteryUsageCacheDao.Properties.End_timestamp, "<=?",end)));
            if(qb.buildCount().count() > 0){
                return qb.build().list();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }
    
    public List<BatteryUsageRecord> getBatteryUsgRecordByTime(long from , long end){
        
        BatteryRecordDao dao = getDBHelper().getBatteryRecordDao();
                try {
                    QueryBuilder<BatteryUsageRecord> qb = dao.queryBuilder();
                    // BETWEEN includes both ends; a row in range then passes if CPU_TIME is at
                    // least 50 or NET_RCV at least 12000, so CPU_TIME 30 with NET_RCV 15000 passes
                    // and 30 with 5000 does not.
                    qb.where(qb.and( 
                                     new WhereCondition.PropertyCondition(BatteryRecordDao.Properties.Timestamp, " BETWEEN ? AND ?", new Object[]{from, end})
                                    ,qb.or(
                                             new WhereCondition.PropertyCondition(BatteryRecordDao.Properties.Cpu_time, ">=?", 50)
                                            ,new WhereCondition.PropertyCondition(BatteryRecordDao.Properties.Net_rcv,">=?", 12000)))
                    );
                    
                    if(qb.buildCount().count() > 0){
                        return qb.build().list();
                    }
                } catch (Exception e) {
                    e.getMessage();
                    return null;
                }  
                return null;
    }
    /**
     * Unlike the cache update, the table is only created if missing, so rows build up over calls;
     * insertOrReplace overwrites rows whose ID matches.
     */
    public void updateBatteryUsgRecord(List<BatteryUsageRecord> batteryList){
               if(null == batteryList || batteryList.isEmpty()){
                   return;
               }
               
               BatteryDBHelper helper = getDBHelper();
               SQLiteDatabase db = helper.getDataBase();
        BatteryRecordDao.createTable(db, true);        
        BatteryRecordDao dao = helper.getBatteryRecordDao();
        try{
        	dao.insertOrReplaceInTx(batteryList);
        }catch(Exception e){
              e.getMessage();  
        }
    }
       
       /**
        * Dropping then recreating leaves the record table empty while the helper stays open.
        */
       public void truncateBatteryUsgRecord(){
               BatteryDBHelper helper = getDBHelper();
               SQLiteDatabase db = helper.getDataBase();
        BatteryRecordDao.dropTable(db, true);
        BatteryRecordDao.createTable(db, true);
       }

}
