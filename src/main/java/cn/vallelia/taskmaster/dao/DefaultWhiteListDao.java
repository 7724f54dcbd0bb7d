/*
 * Maps NamedValue objects to the default_white_list table, whose columns are NAME, PKG_NAME (the
 * text primary key) and TYPE. bindValues writes the fields key, label and count to those columns
 * in that order, and readEntity reads them back in the same order. The key used for lookups and
 * caching is label, which is the PKG_NAME value.
 */
package cn.vallelia.taskmaster.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import app.ui.NamedValue;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "default_white_list".
*/
public class DefaultWhiteListDao extends AbstractDao<NamedValue, String> {

    public static final String TABLENAME = "default_white_list";

    /**
     * Properties of entity NamedValue, referencing its column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column position used as the cursor offset. The
         * boolean marks the primary key, and the last argument is the SQL column name.
         */
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property PkgName = new Property(1, String.class, "pkgName", true, "PKG_NAME");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
    };


    public DefaultWhiteListDao(DaoConfig config) {
        super(config);
    }
    
    public DefaultWhiteListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement succeeds when the table already exists; with false
        // it throws in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'default_white_list' (" +
                "'NAME' TEXT NOT NULL ," + // 0: name
                "'PKG_NAME' TEXT PRIMARY KEY NOT NULL ," + // 1: pkgName
                "'TYPE' INTEGER);"); // 2: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'default_white_list'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NamedValue entity) {
        stmt.clearBindings();
        // Binding positions start at 1, so positions 1, 2 and 3 match NAME, PKG_NAME and TYPE. key
        // must not be null, because bindString rejects null and NAME is NOT NULL.
        stmt.bindString(1, entity.key);
 
        String label = entity.label;
        // A null field stays unbound after clearBindings, so its column receives SQL NULL. For
        // PKG_NAME, the NOT NULL primary key then makes the write fail.
        if (label != null) {
            stmt.bindString(2, label);
        }
 
        Integer count = entity.count;
        if (count != null) {
            stmt.bindLong(3, count);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, so offset + 1 is PKG_NAME;
        // with offset 0, column 1 is read.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    @Override
    public NamedValue readEntity(Cursor cursor, int offset) {
        NamedValue entity = new NamedValue(
            cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pkgName
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NamedValue entity, int offset) {
        entity.key = cursor.getString(offset + 0);
        entity.label = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.count = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
     }
    
    @Override
    protected String updateKeyAfterInsert(NamedValue entity, long rowId) {
        // The key is the text primary key already held in the entity, so the SQLite rowId is
        // ignored.
        return entity.label;
    }
    
    @Override
    public String getKey(NamedValue entity) {
        if(entity != null) {
            return entity.label;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
