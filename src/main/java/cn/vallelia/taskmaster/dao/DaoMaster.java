/*
 * Defines the schema in three parts. Static helpers create or drop all seven tables. An
 * SQLiteOpenHelper subclass builds them for a new database file, and DevOpenHelper rebuilds them
 * whenever the stored version is lower than SCHEMA_VERSION. Constructing a DaoMaster on an open
 * database registers one DaoConfig per DAO class, and newSession passes those configs to a
 * DaoSession.
 */
package cn.vallelia.taskmaster.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 287): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version. Raising it makes the next open of an
     * older database call onUpgrade, which here drops every table along with its rows.
     */
    public static final int SCHEMA_VERSION = 287;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        AppInfoDao.createTable(db, ifNotExists);
        SystemInfoDao.createTable(db, ifNotExists);
        DefaultWhiteListDao.createTable(db, ifNotExists);
        CustomWhiteListDao.createTable(db, ifNotExists);
        InvisbleAppListDao.createTable(db, ifNotExists);
        LocalChainAppDao.createTable(db, ifNotExists);
        OrphanProcessAppDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AppInfoDao.dropTable(db, ifExists);
        SystemInfoDao.dropTable(db, ifExists);
        DefaultWhiteListDao.dropTable(db, ifExists);
        CustomWhiteListDao.dropTable(db, ifExists);
        InvisbleAppListDao.dropTable(db, ifExists);
        LocalChainAppDao.dropTable(db, ifExists);
        OrphanProcessAppDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only for a newly created database, so no table should exist yet. With
            // ifNotExists false, a table that did exist would make CREATE TABLE throw.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropping with IF EXISTS keeps a missing table from aborting the upgrade before the
            // full schema is recreated. Rows from the old version are not kept.
            dropAllTables(db, true);
            onCreate(db);
        }

        /** Downgrades leave the existing tables untouched. */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Registration fills the DaoConfig map that both newSession variants hand to DaoSession, which
     * looks up each of these seven classes in it.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AppInfoDao.class);
        registerDaoClass(SystemInfoDao.class);
        registerDaoClass(DefaultWhiteListDao.class);
        registerDaoClass(CustomWhiteListDao.class);
        registerDaoClass(InvisbleAppListDao.class);
        registerDaoClass(LocalChainAppDao.class);
        registerDaoClass(OrphanProcessAppDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The no-argument form uses IdentityScopeType.Session, so entities loaded through the
        // session are cached by key and a repeated key yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
