/*
 * Maps PowerStatRecord objects to rows of the charge_record SQLite table for greenDAO. createTable
 * and dropTable manage the schema, bindValues writes an entity's five fields into an insert or
 * update statement, and the readEntity and readKey methods rebuild entities and keys from a
 * cursor. The ordinals in Properties, the column order in createTable, the bind indexes and the
 * cursor offsets must all agree, because each side addresses columns only by position. The key is
 * a generated Long rowid, which updateKeyAfterInsert copies back into the entity after an insert.
 */
package cn.vallelia.taskmaster.batteryusgdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import app.ui.PowerStatRecord;

public class ChargeRecordDao extends AbstractDao<PowerStatRecord, Long> {

	public static final String TABLENAME = "charge_record";

	/**
	 * Properties of entity ChargeRecord.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "ID");
		public final static Property From_timestamp = new Property(1, Long.class, "from_timestamp", false, "FROM_TIMESTAMP");
		public final static Property End_timestamp = new Property(2, Long.class, "end_timestamp", false, "END_TIMESTAMP");
		public final static Property Start_level = new Property(3, Integer.class, "start_level", false, "START_LEVEL");
		public final static Property End_level = new Property(4, Integer.class, "end_level", false, "END_LEVEL");
	};

	public ChargeRecordDao(DaoConfig config) {
		super(config);
	}
	
	public ChargeRecordDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ");
		sb.append(ifNotExists ? "IF NOT EXISTS " : "");
		sb.append("'" + TABLENAME + "' (");
		// AUTOINCREMENT lets SQLite pick the ID when the bound value is NULL, and an entity with a
		// null id produces exactly that in bindValues.
		sb.append("'ID' INTEGER PRIMARY KEY AUTOINCREMENT ,");
		sb.append("'FROM_TIMESTAMP' INTEGER,");
		sb.append("'END_TIMESTAMP' INTEGER,");
		sb.append("'START_LEVEL' INTEGER,");
		sb.append("'END_LEVEL' INTEGER");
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
    protected void bindValues(SQLiteStatement stmt, PowerStatRecord entity) {
        // Statements are reused across rows, so old values are cleared first; any field left
        // unbound below is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
		Long startTime = entity.startTime;
		if (startTime != null) {
			stmt.bindLong(2, startTime);
		}

		Long endTime = entity.endTime;
		if (endTime != null) {
			stmt.bindLong(3, endTime);
		}

		Integer startLvl = entity.level;
		if (startLvl != null) {
			stmt.bindLong(4, startLvl);
		}

		// The fifth column, END_LEVEL, is filled from entity.status, and both readEntity methods
		// read it back into status.
		Integer endLvl = entity.status;
		if (endLvl != null) {
			stmt.bindLong(5, endLvl);
		}
	}

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset; offset is nonzero when the entity's columns
        // follow others in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    public PowerStatRecord readEntity(Cursor cursor, int offset) {
        PowerStatRecord entity = new PowerStatRecord(
        		cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
        		cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // startTime
        		cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // endTime
        		cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // level
        		cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PowerStatRecord entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.startTime = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.endTime = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.level = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
        entity.status = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
    }
    
    @Override
    protected Long updateKeyAfterInsert(PowerStatRecord entity, long rowId) {
        // Writes the new rowid into the entity so that a later update or delete targets the same
        // row; for example, the first insert into an empty table sets id to 1.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(PowerStatRecord entity) {
        if(entity != null) {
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
