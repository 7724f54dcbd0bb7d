/*
 * Maps BatteryUsageRecord objects to the nine-column battery_usg_record table for greenDAO, with
 * ID as the Long key. createTable and dropTable manage the schema, and Properties names columns by
 * position for query conditions. bindValues writes entity fields into insert slots 1 to 9, and
 * both readEntity methods read cursor columns offset to offset+8 back. The column order in
 * createTable, Properties, bindValues and readEntity has to agree, because every mapping is by
 * position. Field and column names differ: uid is stored in WAKELOCK_COUNT, pid in MEM_USG,
 * startTime in NET_SEND, endTime in NET_RCV, usage in CPU_TIME, flag in SENORS and lastUpdate in
 * TIMESTAMP.
 */
package cn.vallelia.taskmaster.batteryusgdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.ui.BatteryUsageRecord;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class BatteryRecordDao extends AbstractDao<BatteryUsageRecord, Long> {

    public static final String TABLENAME = "battery_usg_record";

    public BatteryRecordDao(DaoConfig config) {
        super(config);
    }

    public BatteryRecordDao(DaoConfig config, DaoSession daoSession){
        super(config,daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists){
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // 'battery_usg_record' (...), so calling it on every write, as the provider does, is
        // harmless once the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE "  +constraint + "'" +TABLENAME +"' ("
                +"'ID' INTEGER PRIMARY KEY AUTOINCREMENT ,"
                +"'PKG' TEXT NOT NULL ,"
                +"'WAKELOCK_COUNT' INTEGER,"
                +"'MEM_USG' INTEGER," 
                +"'NET_SEND' INTEGER," 
                +"'NET_RCV' INTEGER," 
                +"'CPU_TIME' INTEGER," 
                +"'SENORS' INTEGER," 
                +"'TIMESTAMP' INTEGER);");
    }
    
    
    //参照创建表的方法，删除表的方法更简单
    public static void dropTable(SQLiteDatabase db , boolean ifExists){
           // ifExists true adds IF EXISTS, so dropping a table that was never created does not
           // throw.
           String constraint = ifExists ?  "IF EXISTS " : "";
           db.execSQL(new StringBuilder("DROP TABLE ").append(constraint).append("'").append(TABLENAME).append("'").toString());
    }


    /**
     * 在创建表的时候的字段必须和下面表字段一一对应，包括顺序
     */
    public static class Properties {

        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal is the column's position.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Pkg = new Property(1, String.class, "pkg", false, "PKG");
        public static final Property Wakelock_count = new Property(2, Integer.class, "wakelock_count", false, "WAKELOCK_COUNT");
        public static final Property Mem_usg = new Property(3, Integer.class, "mem_usg", false, "MEM_USG");
        public static final Property Net_send = new Property(4, Long.class, "net_send", false, "NET_SEND");
        public static final Property Net_rcv = new Property(5, Long.class, "net_rcv", false, "NET_RCV");
        public static final Property Cpu_time = new Property(6, Long.class, "cpu_time", false, "CPU_TIME");
        public static final Property Senors = new Property(7, Integer.class, "senors", false, "SENORS");
        public static final Property Timestamp = new Property(8, Long.class, "timestamp", false, "TIMESTAMP");
    }


    @Override
    protected void bindValues(SQLiteStatement stm, BatteryUsageRecord record) {
        // The statement is reused across rows, so clearing first makes every slot skipped below
        // for a null field insert NULL instead of the previous row's value.
        stm.clearBindings();

        // A null id leaves the ID slot NULL, and SQLite then assigns the next AUTOINCREMENT value.
        Long id = record.id;
        if(null != id){
            // bindLong 方法中Index 从1 开始
            stm.bindLong(1, id);
        }
        // No null check here: Android's bindString rejects a null value, and the PKG column is NOT
        // NULL anyway.
        stm.bindString(2, record.packageName);
        
        Integer wakelock_count = record.uid;
        if(null != wakelock_count){
            stm.bindLong(3, wakelock_count);
        }
        
        Integer mem_usg = record.pid;
        if(null != mem_usg){
            stm.bindLong(4, mem_usg);           
        }
        
        Long net_send = record.startTime;
        if(null != net_send){
            stm.bindLong(5, net_send);
        }
        
        // endTime lands in NET_RCV, so the provider's NET_RCV >= 12000 filter tests this value,
        // just as its CPU_TIME filter tests usage.
        Long net_rcv = record.endTime;
        if(null != net_rcv){
            stm.bindLong(6, net_rcv);
        }
        
        Long cpu_time = record.usage;
        if(null != cpu_time){
            stm.bindLong(7, cpu_time);
        }
        
        Integer senors = record.flag;
        if(null != senors){
            stm.bindLong(8, senors);
        }
        
        // lastUpdate fills TIMESTAMP, the column the provider's time-range query filters on.
        Long timetamp = record.lastUpdate;
        if(null != timetamp){
            stm.bindLong(9, timetamp);
        }

    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // cursor 下标从0开始
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * Constructor arguments follow column order; PKG is read without an isNull check because the
     * column cannot hold NULL.
     */
    @Override
    public BatteryUsageRecord readEntity(Cursor cursor, int offset) {
        BatteryUsageRecord record = new BatteryUsageRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8)
        );
        return record;
    }

    @Override
    public void readEntity(Cursor cursor, BatteryUsageRecord record, int offset) {
        record.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        record.packageName = cursor.getString(offset + 1);
        record.uid = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        record.pid = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
        record.startTime = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        record.endTime = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
        record.usage = cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
        record.flag = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
        record.lastUpdate = cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
    }

    /**
     * Writes the row ID SQLite assigned back into the entity, so later updates and deletes can
     * find it by key.
     */
    @Override
    protected Long updateKeyAfterInsert(BatteryUsageRecord entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(BatteryUsageRecord record) {
        if(record != null){
            return record.id;
        }else{
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
