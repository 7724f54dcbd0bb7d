/*
 * Maps StringPair objects to the invisble_app_list table, which has two text columns: NAME and
 * PKG_NAME, the primary key. Field key goes to NAME and field value goes to PKG_NAME, both when
 * binding and when reading back. value also serves as the entity's key for lookups and the
 * identity cache.
 */
package cn.vallelia.taskmaster.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import app.ui.StringPair;

/** 
 * DAO for table "invisble_app_list".
*/
public class InvisbleAppListDao extends AbstractDao<StringPair, String> {

    public static final String TABLENAME = "invisble_app_list";

    /**
     * Properties of entity StringPair, referencing its column names.
    */
    public static class Properties {
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property PkgName = new Property(1, String.class, "pkgName", true, "PKG_NAME");
    };


    public InvisbleAppListDao(DaoConfig config) {
        super(config);
    }
    
    public InvisbleAppListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'invisble_app_list' (" +
                "'NAME' TEXT NOT NULL ," + // 0: name
                "'PKG_NAME' TEXT PRIMARY KEY NOT NULL );"); // 1: pkgName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'invisble_app_list'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StringPair entity) {
        stmt.clearBindings();
        // key must be set before inserting, because NAME is NOT NULL and bindString rejects null.
        stmt.bindString(1, entity.key);
 
        String value = entity.value;
        // Position 2 stays unbound when value is null, so NULL is stored. The NOT NULL primary key
        // rejects that, so an entity needs a value to be written.
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset + 1 selects PKG_NAME, the primary-key column, among this table's columns in the
        // cursor.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    @Override
    public StringPair readEntity(Cursor cursor, int offset) {
        // Columns are passed to the StringPair constructor in table order, NAME then PKG_NAME, and
        // a NULL PKG_NAME becomes null.
        StringPair entity = new StringPair(
            cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // pkgName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StringPair entity, int offset) {
        // Refills an existing object in place, using the same column-to-field mapping as
        // bindValues.
        entity.key = cursor.getString(offset + 0);
        entity.value = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
     }
    
    @Override
    protected String updateKeyAfterInsert(StringPair entity, long rowId) {
        // The primary key is text supplied by the entity, so nothing from rowId is written back.
        return entity.value;
    }
    
    @Override
    public String getKey(StringPair entity) {
        if(entity != null) {
            return entity.value;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
