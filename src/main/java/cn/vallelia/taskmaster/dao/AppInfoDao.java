/*
 * Maps AppInfo objects to rows of the app_info SQLite table for greenDAO, keyed by the package
 * name text in PKG_NAME rather than by a generated rowid. createTable and dropTable manage the
 * schema, bindValues writes nine fields by position into insert and update statements, and the
 * readEntity and readKey methods rebuild entities and keys from a cursor at a given offset. The
 * Properties ordinals, the column order, the bind indexes and the cursor offsets must all line up.
 * Entity fields are matched to columns by position alone.
 */
package cn.vallelia.taskmaster.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import app.ui.AppInfo;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AppInfoDao extends AbstractDao<AppInfo, String> {

	public static final String TABLENAME = "app_info";

	/**
	 * Properties of entity AppInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Cpuusage = new Property(0, Integer.class, "cpuusage", false, "CPUUSAGE");
		public final static Property Memusage = new Property(1, Integer.class, "memusage", false, "MEMUSAGE");
		public final static Property BatteryUsage = new Property(2, Integer.class, "batteryUsage", false, "BATTERY_USAGE");
		public final static Property Name = new Property(3, String.class, "name", false, "NAME");
		/**
		 * PkgName is the primary key even though it is the fifth property, so readKey reads offset
		 * plus 4.
		 */
		public final static Property PkgName = new Property(4, String.class, "pkgName", true, "PKG_NAME");
		public final static Property RuningTime = new Property(5, Long.class, "runingTime", false, "RUNING_TIME");
		public final static Property CpuTime = new Property(6, Long.class, "cpuTime", false, "CPU_TIME");
		public final static Property TimeStamp = new Property(7, Long.class, "timeStamp", false, "TIME_STAMP");
		public final static Property Flags = new Property(8, Integer.class, "flags", false, "FLAGS");
	};

	public AppInfoDao(DaoConfig config) {
		super(config);
	}
	
	public AppInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ");
		sb.append(ifNotExists ? "IF NOT EXISTS " : "");
		sb.append("'" + TABLENAME + "' (");
		sb.append("'CPUUSAGE' INTEGER,");
		sb.append("'MEMUSAGE' INTEGER,");
		sb.append("'BATTERY_USAGE' INTEGER,");
		// NAME is NOT NULL, which is why bindValues and readEntity handle it without a null check.
		sb.append("'NAME' TEXT NOT NULL ,");
		sb.append("'PKG_NAME' TEXT PRIMARY KEY NOT NULL ,");
		sb.append("'RUNING_TIME' INTEGER,");
		sb.append("'CPU_TIME' INTEGER,");
		sb.append("'TIME_STAMP' INTEGER,");
		sb.append("'FLAGS' INTEGER");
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
    protected void bindValues(SQLiteStatement stmt, AppInfo entity) {
        // Clearing first leaves every null field below bound as SQL NULL rather than a value from
        // the previous row.
        stmt.clearBindings();
 
        // Each AppInfo field goes to the column at the same position; here riskLevel fills
        // CPUUSAGE, installCount fills MEMUSAGE and rating fills BATTERY_USAGE.
        Integer cpuUsage = entity.riskLevel;
        if (cpuUsage != null) {
            stmt.bindLong(1, cpuUsage);
        }
 
        Integer memUsage = entity.installCount;
        if (memUsage != null) {
            stmt.bindLong(2, memUsage);
        }
 
        Integer batteryUsage = entity.rating;
        if (batteryUsage != null) {
            stmt.bindLong(3, batteryUsage);
        }
 
        // bindString throws IllegalArgumentException on null, so appName must be set before any
        // insert or update.
        stmt.bindString(4, entity.appName);
 
        String pkgName = entity.packageName;
        // packageName must be non-null for an insert to succeed, because the PKG_NAME column is
        // declared NOT NULL; a null here leaves that parameter as NULL.
        if (pkgName != null) {
            stmt.bindString(5, pkgName);
        }
 
        // firstSeen, lastSeen and totalTime fill RUNING_TIME, CPU_TIME and TIME_STAMP, and type
        // fills FLAGS.
        Long runingTime = entity.firstSeen;
        if (runingTime != null) {
            stmt.bindLong(6, runingTime);
        }
 
        Long cpuTime = entity.lastSeen;
        if (cpuTime != null) {
            stmt.bindLong(7, cpuTime);
        }
 
        Long timestamp = entity.totalTime;
        if (timestamp != null) {
            stmt.bindLong(8, timestamp);
        }
 
        Integer flags = entity.type;
        if (flags != null) {
            stmt.bindLong(9, flags);
        }
    }
 
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }    
    
    @Override
    public AppInfo readEntity(Cursor cursor, int offset) {
        AppInfo entity = new AppInfo(
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // cpuUsage
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // memUsage
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // batteryUsage
            cursor.getString(offset + 3), // appName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pkgName
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // runingTime
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // cpuTime
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // timestamp
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // flags
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppInfo entity, int offset) {
        // This field-by-field refresh reads the same positions as the constructor call in
        // readEntity above, so both must change together.
        entity.riskLevel = cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0);
        entity.installCount = cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1);
        entity.rating = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.appName = cursor.getString(offset + 3);
        entity.packageName = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.firstSeen = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
        entity.lastSeen = cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
        entity.totalTime = cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
        entity.type = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
     }
    
    @Override
    protected String updateKeyAfterInsert(AppInfo entity, long rowId) {
        // The SQLite rowid is ignored because the key is the package name the entity already
        // holds; nothing is written back.
        return entity.packageName;
    }

    @Override
    public String getKey(AppInfo entity) {
        if(entity != null) {
            return entity.packageName;
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
