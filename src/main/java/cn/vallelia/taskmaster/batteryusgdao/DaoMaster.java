/*
 * Defines schema version 1 and ties together the four table DAOs of this package. The static
 * helpers create or drop each table in a fixed order, and OpenHelper builds the tables when
 * Android first creates the database file. The DaoMaster instance registers each DAO class so that
 * newSession can hand every session the resulting configuration map. All sessions share the
 * master's database handle.
 */
package cn.vallelia.taskmaster.batteryusgdao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** Master of DAO (schema version 1): knows all DAOs. */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        BatteryRecordDao.createTable(db, ifNotExists);
        BatteryUsageCacheDao.createTable(db, ifNotExists);
        ChargeRecordDao.createTable(db, ifNotExists);
        BootRecordDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        BatteryRecordDao.dropTable(db, ifExists);
        BatteryUsageCacheDao.dropTable(db, ifExists);
        ChargeRecordDao.dropTable(db, ifExists);
        BootRecordDao.dropTable(db, ifExists);
    }
    
    /**
     * onUpgrade stays abstract, so each concrete helper must decide what happens when
     * SCHEMA_VERSION rises.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // false is passed because onCreate runs only on a database that has no tables yet.
            DaoMaster.createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and recreates them. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // All stored rows are lost here; nothing is carried over from oldVersion to
            // newVersion.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig for the class to daoConfigMap, and DaoSession later
        // looks each one up by DAO class.
        registerDaoClass(BatteryRecordDao.class);
        registerDaoClass(BatteryUsageCacheDao.class);
        registerDaoClass(ChargeRecordDao.class);
        registerDaoClass(BootRecordDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
