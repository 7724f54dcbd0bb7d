/*
 * Stores NamedFlag values in the custom_white_list table: key goes to NAME, label to the PKG_NAME
 * primary key, and enabled to IS_WHITE_LIST_APP as an integer. bindValues writes them by position,
 * and the readEntity methods and readKey read them back from a cursor at an offset. label serves
 * as the key for getKey and updateKeyAfterInsert. The Boolean is written as 1 or 0 and read back
 * as true for any nonzero value.
 */
package cn.vallelia.taskmaster.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import app.ui.NamedFlag;

public class CustomWhiteListDao extends AbstractDao<NamedFlag, String> {

	public static final String TABLENAME = "custom_white_list";

	/**
	 * Properties of entity CustomWhiteList.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Name = new Property(0, String.class, "name", false, "NAME");
		public final static Property PkgName = new Property(1, String.class, "pkgName", true, "PKG_NAME");
		/**
		 * SQLite has no boolean type, so this Boolean property is declared INTEGER in createTable.
		 */
		public final static Property IsWhiteListApp = new Property(2, Boolean.class, "isWhiteListApp", false, "IS_WHITE_LIST_APP");
	};

	public CustomWhiteListDao(DaoConfig config) {
		super(config);
	}
	
	public CustomWhiteListDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ");
		sb.append(ifNotExists ? "IF NOT EXISTS " : "");
		sb.append("'" + TABLENAME + "' (");
		sb.append("'NAME' TEXT NOT NULL ,");
		sb.append("'PKG_NAME' TEXT PRIMARY KEY NOT NULL ,");
		sb.append("'IS_WHITE_LIST_APP' INTEGER");
		sb.append(");");
		db.execSQL(sb.toString());
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE ");
		sb.append(ifExists ? "IF EXISTS " : "");
		sb.append("'" + TABLENAME + "'");
		db.execSQL(sb.toString());
	}

    @Override
    protected void bindValues(SQLiteStatement stmt, NamedFlag entity) {
        stmt.clearBindings();
 
        // NAME is NOT NULL, so key is bound unconditionally; bindString throws
        // IllegalArgumentException if key is null.
        stmt.bindString(1, entity.key);
 
        String pkgName = entity.label;
        if (pkgName != null) {
            stmt.bindString(2, pkgName);
        }
 
        Boolean isWhiteListApp = entity.enabled;
        if (isWhiteListApp != null) {
        	// true becomes 1 and false becomes 0; a null enabled is left unbound and stored as
        	// NULL.
        	stmt.bindLong(3, isWhiteListApp ? 1L: 0L);
        }
    }
 
    @Override
    public String readKey(Cursor cursor, int offset) {
        // PKG_NAME is the second column, so it is read at offset plus 1.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    
    
    @Override
    public NamedFlag readEntity(Cursor cursor, int offset) {
        NamedFlag entity = new NamedFlag(
            cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pkgName
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // isWhiteListApp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NamedFlag entity, int offset) {
        entity.key = cursor.getString(offset + 0);
        entity.label = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.enabled = cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0;
     }
    
    @Override
    protected String updateKeyAfterInsert(NamedFlag entity, long rowId) {
        // The rowid is not used, because the key is the label string the entity already carries.
        return entity.label;
    }

    @Override
    public String getKey(NamedFlag entity) {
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
