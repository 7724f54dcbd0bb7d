/*
 * Maps BatteryUsageCache objects to the ten-column battery_usg_cache table for greenDAO, keyed by
 * the Long ID column. Its first eight columns repeat the record table's, and TIMESTAMP is replaced
 * by FROM_TIMESTAMP and END_TIMESTAMP. bindValues fills insert slots 1 to 10, and both readEntity
 * methods read cursor columns offset to offset+9, in the same order as createTable and Properties,
 * because all mapping is by position. Field and column names differ: uid goes to WAKELOCK_COUNT,
 * pid to MEM_USG, startTime to NET_SEND, endTime to NET_RCV, usage to CPU_TIME, flag to SENORS,
 * lastUpdate to FROM_TIMESTAMP and updateTime to END_TIMESTAMP.
 */
package cn.vallelia.taskmaster.batteryusgdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.ui.BatteryUsageCache;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class BatteryUsageCacheDao extends AbstractDao<BatteryUsageCache , Long> {

    public static final String TABLENAME = "battery_usg_cache";

    public BatteryUsageCacheDao(DaoConfig config){
        super(config);
    }

    public BatteryUsageCacheDao(DaoConfig config, DaoSession session){
        super(config,session);
    }

    /**
     * 在创建表的时候的字段必须和下面表字段一一对应，包括顺序
     */
    public static class Properties {

        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Pkg = new Property(1, String.class, "pkg", false, "PKG");
        public static final Property Wakelock_count = new Property(2, Integer.class, "wakelock_count", false, "WAKELOCK_COUNT");
        public static final Property Mem_usg = new Property(3, Integer.class, "mem_usg", false, "MEM_USG");
        public static final Property Net_send = new Property(4, Long.class, "net_send", false, "NET_SEND");
        public static final Property Net_rcv = new Property(5, Long.class, "net_rcv", false, "NET_RCV");
        public static final Property Cpu_time = new Property(6, Long.class, "cpu_time", false, "CPU_TIME");
        public static final Property Senors = new Property(7, Integer.class, "senors", false, "SENORS");
        /**
         * From_timestamp and End_timestamp are the two properties the provider's window query
         * compares against.
         */
        public static final Property From_timestamp = new Property(8, Long.class, "from_timestamp", false, "FROM_TIMESTAMP");
        public static final Property End_timestamp = new Property(9, Long.class, "end_timestamp", false, "END_TIMESTAMP");
    }


    @Override
    protected void bindValues(SQLiteStatement stm, BatteryUsageCache cache) {
        // Clearing every binding first means a field skipped for being null is inserted as NULL
        // rather than keeping the value from the row bound before it.
        stm.clearBindings();
        Long id = cache.id;

        // A null id leaves ID unbound, so SQLite assigns a new AUTOINCREMENT key.
        if(null != id){
            stm.bindLong(1, id);
        }
        
        // Bound with no null check; Android's bindString rejects null, which matches the NOT NULL
        // PKG column.
        stm.bindString(2, cache.packageName);

        Integer wakelock_count = cache.uid;
        if(null != wakelock_count){
            stm.bindLong(3, wakelock_count);
        }
        
        Integer mem_usg = cache.pid;
        if(null != mem_usg){
            stm.bindLong(4, mem_usg);           
        }
        
        Long net_send = cache.startTime;
        if(null != net_send){
            stm.bindLong(5, net_send);
        }
        
        Long net_rcv = cache.endTime;
        if(null != net_rcv){
            stm.bindLong(6, net_rcv);
        }
        
        Long cpu_time = cache.usage;
        if(null != cpu_time){
            stm.bindLong(7, cpu_time);
        }
        
        Integer senors = cache.flag;
        if(null != senors){
            stm.bindLong(8, senors);
        }

        // lastUpdate and updateTime fill FROM_TIMESTAMP and END_TIMESTAMP, so the provider's
        // window query keeps a row only when lastUpdate >= from and updateTime <= end.
        Long from_timestetamp = cache.lastUpdate;
        if(null != from_timestetamp){
            stm.bindLong(9, from_timestetamp);
        }

        Long end_timestetamp = cache.updateTime;
        if(null != end_timestetamp){
            stm.bindLong(10, end_timestetamp);
        }
    }

    /**
     * The provider calls this right after dropTable, with ifNotExists true; with false, a second
     * call on an existing table would fail with an SQL error.
     */
    public static void createTable(SQLiteDatabase db , boolean ifNotExists){
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint +"'"+TABLENAME+"' ("
                + "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "'PKG' TEXT NOT NULL ,"
                + "'WAKELOCK_COUNT' INTEGER,"
                + "'MEM_USG' INTEGER," 
                + "'NET_SEND' INTEGER," 
                + "'NET_RCV' INTEGER," 
                + "'CPU_TIME' INTEGER," 
                + "'SENORS' INTEGER," 
                + "'FROM_TIMESTAMP' INTEGER," 
                + "'END_TIMESTAMP' INTEGER);");
    }

    //参照创建表的方法，删除表的方法更简单
    public static void dropTable(SQLiteDatabase db , boolean ifExists){
        // With ifExists true a missing table is not an error, which lets the provider drop the
        // table before it has ever been created.
        String constraint = ifExists ?  "IF EXISTS " : "";
        db.execSQL(new StringBuilder("DROP TABLE ").append(constraint).append("'").append(TABLENAME).append("'").toString());
    }



    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the ID column at offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BatteryUsageCache readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 9; PKG skips the isNull check because the column is
        // NOT NULL.
        BatteryUsageCache cache = new BatteryUsageCache(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9)
        );
        return cache;
    }

    @Override
    public void readEntity(Cursor cursor, BatteryUsageCache cache, int offset) {
        // Fills an existing object with the same positional mapping as the constructor call above.
        cache.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        cache.packageName = cursor.getString(offset + 1);
        cache.uid = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        cache.pid = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
        cache.startTime = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        cache.endTime = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
        cache.usage = cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
        cache.flag = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
        cache.lastUpdate = cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
        cache.updateTime = cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9);
    }

    @Override
    protected Long updateKeyAfterInsert(BatteryUsageCache cache , long rowId) {
        // Stores the assigned row ID in the entity so it can be found by key afterwards.
        cache.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(BatteryUsageCache cache) {
        if(null != cache){
            return cache.id;
        }
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
