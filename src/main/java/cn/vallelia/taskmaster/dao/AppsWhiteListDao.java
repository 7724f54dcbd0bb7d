/*
 * Stores StringTriple values in the apps_white_list table, with first as APP_NAME, second as the
 * APP_PKG_NAME primary key and third as TYPE. bindValues writes the three strings by position, and
 * the readEntity methods and readKey read them back from a cursor at an offset. getKey and
 * updateKeyAfterInsert both take the key from second. The column order in createTable, the bind
 * indexes and the cursor offsets must stay in step.
 */
package cn.vallelia.taskmaster.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import app.ui.StringTriple;

public class AppsWhiteListDao extends AbstractDao<StringTriple, String> {

	public static final String TABLENAME = "apps_white_list";

	/**
	 * Properties of entity AppsWhiteList.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property AppName = new Property(0, String.class, "appName", false, "APP_NAME");
		public final static Property AppPkgName = new Property(1, String.class, "appPkgName", true, "APP_PKG_NAME");
		public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
	};

	public AppsWhiteListDao(DaoConfig config) {
		super(config);
	}
	
	public AppsWhiteListDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ");
		sb.append(ifNotExists ? "IF NOT EXISTS " : "");
		sb.append("'" + TABLENAME + "' (");
		// APP_NAME is NOT NULL, so first is bound and read without null checks.
		sb.append("'APP_NAME' TEXT NOT NULL ,");
		sb.append("'APP_PKG_NAME' TEXT PRIMARY KEY NOT NULL ,");
		sb.append("'TYPE' TEXT");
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
    protected void bindValues(SQLiteStatement stmt, StringTriple entity) {
        // Clearing old bindings makes a null second or third reach the table as NULL.
        stmt.clearBindings();
 
        // bindString throws IllegalArgumentException when first is null.
        stmt.bindString(1, entity.first);
 
        String pkgName = entity.second;
        if (pkgName != null) {
            stmt.bindString(2, pkgName);
        }
 
        String type = entity.third;
        if (type != null) {
            stmt.bindString(3, type);
        }
    }
 
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key column is the second one, so it is read at offset plus 1.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    
    
    @Override
    public StringTriple readEntity(Cursor cursor, int offset) {
    	StringTriple entity = new StringTriple(
            cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pkgName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StringTriple entity, int offset) {
        // This uses the same offsets as the constructor call above, so a change to the column
        // order must update both.
        entity.first = cursor.getString(offset + 0);
        entity.second = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.third = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
     }
    
    @Override
    protected String updateKeyAfterInsert(StringTriple entity, long rowId) {
        // rowId is unused, because the text key in second already identifies the row.
        return entity.second;
    }

    @Override
    public String getKey(StringTriple entity) {
        if(entity != null) {
            // A null entity gives a null key instead of throwing.
            return entity.second;
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
