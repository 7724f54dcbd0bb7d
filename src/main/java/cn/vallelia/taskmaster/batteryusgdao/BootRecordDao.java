/*
 * Maps TimeRangePair objects to the two-column boot_record table, which holds an AUTOINCREMENT ID
 * plus TIMESTAMP, for greenDAO. startTime is bound to and read from the ID column and also serves
 * as the key, while endTime goes to TIMESTAMP. Inserting a pair whose startTime is null lets
 * SQLite choose the ID, which updateKeyAfterInsert then writes into startTime.
 */
package cn.vallelia.taskmaster.batteryusgdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.ui.TimeRangePair;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class BootRecordDao extends AbstractDao<TimeRangePair, Long> {

    public static final String TABLENAME = "boot_record";

    public BootRecordDao(DaoConfig config) {
        super(config);
    }

    public BootRecordDao(DaoConfig config,DaoSession session){
        super(config,session);
    }

    /**
     * 在创建表的时候的字段必须和下面表字段一一对应，包括顺序
     */
    public static class Properties {

        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Timestamp = new Property(1, Long.class, "timestamp", false, "TIMESTAMP");

    }

    public static void createTable(SQLiteDatabase db , boolean ifNotExists){
        String constraint = ifNotExists ?  "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " +constraint +"'"+TABLENAME+"' ("
                + "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "'TIMESTAMP' INTEGER);"
        );
    }

    public static void dropTable(SQLiteDatabase db ,boolean ifExists){
        String constraint = ifExists ? "IF EXISTS " : "";
        db.execSQL("DROP TABLE " +constraint +"'"+ TABLENAME+"'");
    }

    @Override
    protected void bindValues(SQLiteStatement stm, TimeRangePair timeRange) {
        stm.clearBindings();
        // Slot 1 is the ID column, so a non-null startTime becomes the row's primary key; a second
        // pair with the same startTime fails a plain insert, or replaces the first with
        // insertOrReplace.
        Long timestamp = timeRange.startTime;
        //插入数据的时候必须保持和创建表的时候顺序一致（，否则可能插入属性的值和对应创建表的属性不一致）
        if(null != timestamp){
            stm.bindLong(1, timestamp);
        }

        Long timestamp1 = timeRange.endTime;
        if(null != timestamp1){
            stm.bindLong(2, timestamp1);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public TimeRangePair readEntity(Cursor cursor, int offset) {
        // Column 0, the ID, becomes startTime, and column 1, TIMESTAMP, becomes endTime.
        TimeRangePair pair = new TimeRangePair(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1)
        );
        return pair;
    }

    @Override
    public void readEntity(Cursor cursor, TimeRangePair timeRange, int offset) {
        timeRange.startTime = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        timeRange.endTime = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    @Override
    protected Long updateKeyAfterInsert(TimeRangePair timeRange, long rowId) {
        // The assigned row ID is written into startTime, the field getKey returns as the key; a
        // pair inserted with startTime null and given row ID 5 ends with startTime 5.
        timeRange. startTime= rowId;
        return rowId;
    }

    @Override
    public Long getKey(TimeRangePair timeRange) {
        if (timeRange != null) {
            return timeRange.startTime;
        } else {
            return null;
        }
    }
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
