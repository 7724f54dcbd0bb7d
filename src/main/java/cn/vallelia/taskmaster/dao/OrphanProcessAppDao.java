/*
 * Maps AppInfoRecord objects to the orphan_process_app table, whose columns are ID, PKG, ORPHAN
 * and U_ID. These are filled from the fields id, name, summary and count in that order, and read
 * back the same way. The key is id, which is set to the SQLite rowId once an insert completes. In
 * the table definition, PKG holds the PRIMARY KEY clause.
 */
package cn.vallelia.taskmaster.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import app.ui.AppInfoRecord;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "orphan_process_app".
*/
public class OrphanProcessAppDao extends AbstractDao<AppInfoRecord, Long> {

    public static final String TABLENAME = "orphan_process_app";

    /**
     * Properties of entity AppInfoRecord, referencing its column names.
    */
    public static class Properties {
        /**
         * Property positions 0 to 3 match the cursor offsets used in readKey and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Pkg = new Property(1, String.class, "pkg", false, "PKG");
        public final static Property Orphan = new Property(2, String.class, "orphan", false, "ORPHAN");
        public final static Property UId = new Property(3, Integer.class, "uId", false, "U_ID");
    };


    public OrphanProcessAppDao(DaoConfig config) {
        super(config);
    }
    
    public OrphanProcessAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only PKG has a constraint; ORPHAN and U_ID accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'orphan_process_app' (" +
                "'ID' INTEGER ," + // 0: id
                "'PKG' TEXT PRIMARY KEY ," + // 1: pkg
                "'ORPHAN' TEXT ," + // 2: orphan
                "'U_ID' INTEGER);"); // 3: uId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'orphan_process_app'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AppInfoRecord entity) {
        stmt.clearBindings();
 
        // A null id leaves position 1 unbound, so ID receives NULL.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // name must be non-null, because bindString rejects null.
        stmt.bindString(2, entity.name);
 
        String orphan = entity.summary;
        if (orphan != null) {
            stmt.bindString(3, orphan);
        }
 
        // count is written to U_ID as a long; a null count leaves U_ID NULL.
        Integer uId = entity.count;
        if (uId != null) {
            stmt.bindLong(4, uId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AppInfoRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order (ID, PKG, ORPHAN, U_ID), and NULL columns
        // become null rather than 0.
        AppInfoRecord entity = new AppInfoRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // pkg
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orphan
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // uId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppInfoRecord entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.getString(offset + 1);
        entity.summary = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.count = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
     }
    
    @Override
    protected Long updateKeyAfterInsert(AppInfoRecord entity, long rowId) {
        // Copies the rowId SQLite assigned into id, such as 1 for the first row of an empty table,
        // and returns it as the key.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(AppInfoRecord entity) {
        if(entity != null) {
            // Returns null for a null entity and for a record whose id is still unset.
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
