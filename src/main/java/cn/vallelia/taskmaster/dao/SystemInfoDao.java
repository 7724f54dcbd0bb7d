/*
 * Maps ProcessStatRecord objects to rows of the system_info table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues fills insert and update statements,
 * readEntity fills records from a cursor, and updateKeyAfterInsert copies the new row id back into
 * the record. Column positions 0 to 6 must stay the same across Properties, the CREATE statement,
 * bindValues and readEntity, because each of them addresses columns by index.
 */
package cn.vallelia.taskmaster.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import app.ui.ProcessStatRecord;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "system_info".
*/
public class SystemInfoDao extends AbstractDao<ProcessStatRecord, Long> {

    public static final String TABLENAME = "system_info";

    /**
     * Properties of entity ProcessStatRecord, referencing its column names.
    */
    public static class Properties {
        /**
         * Each Property's ordinal is its column index, and Id is the primary key stored in the
         * "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property Uid = new Property(2, Integer.class, "uid", false, "UID");
        public final static Property Pid = new Property(3, Integer.class, "pid", false, "PID");
        public final static Property StartTime = new Property(4, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, Long.class, "endTime", false, "END_TIME");
        public final static Property Usage = new Property(6, Long.class, "usage", false, "USAGE");
    };


    public SystemInfoDao(DaoConfig config) {
        super(config);
    }
    
    public SystemInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating an already existing table is a no-op instead of an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'system_info' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE' INTEGER ," + // 1: type
                "'UID' INTEGER ," + // 2: uid
                "'PID' INTEGER ," + // 3: pid
                "'START_TIME' INTEGER ," + // 4: startTime
                "'END_TIME' INTEGER ," + // 5: endTime
                "'USAGE' INTEGER);"); // 6: usage
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'system_info'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ProcessStatRecord entity) {
        stmt.clearBindings();
        // Both arrays are indexed by column. Long-typed columns sit at 0, 4, 5 and 6, and
        // Integer-typed columns (type, uid, pid) sit at 1 to 3. The nulls are placeholders for the
        // other array's slots.
        Long[] longs = {entity.id, null, null, null, entity.startTime, entity.endTime, entity.usage};
        Integer[] ints = {null, entity.type, entity.uid, entity.pid};
        for (int i = 0; i < 7; i++) {
            // Columns 1 to 3 read from ints and every other column reads from longs. For example,
            // i=2 picks ints[2], the uid. Index 0 never reaches ints, whose length of 4 only
            // covers indexes up to 3.
            Number value = i > 0 && i < 4 ? ints[i] : longs[i];
            // A null field is left unbound, which after clearBindings writes SQL NULL to that
            // column.
            if (value != null) {
                // SQLite bind positions are one-based, hence i + 1.
                stmt.bindLong(i + 1, value.longValue());
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ProcessStatRecord readEntity(Cursor cursor, int offset) {
        ProcessStatRecord entity = new ProcessStatRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ProcessStatRecord entity, int offset) {
        // The offset lets this read a record whose columns start partway into a wider cursor row.
        // Each NULL column becomes a null field instead of 0.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.type = cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1);
        entity.uid = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.pid = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
        entity.startTime = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        entity.endTime = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
        entity.usage = cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
     }
    
    @Override
    protected Long updateKeyAfterInsert(ProcessStatRecord entity, long rowId) {
        // The _id column is declared INTEGER PRIMARY KEY, so the row id returned by the insert is
        // the record's key.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(ProcessStatRecord entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Returning true lets greenDAO run updates on stored records, not only inserts and deletes.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
