/*
 * Maps MultiFieldRecord objects to the local_chain_app table, whose columns are ID, PKG, GROUP,
 * SEQUENCE and TYPE. bindValues and both readEntity methods use the same field order: recordId,
 * title, rank, level, weight. The DAO's key is recordId, which is overwritten with the SQLite
 * rowId after each insert. In the table definition, PKG carries the PRIMARY KEY clause and ID is a
 * plain integer column.
 */
package cn.vallelia.taskmaster.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import app.ui.MultiFieldRecord;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "local_chain_app".
*/
public class LocalChainAppDao extends AbstractDao<MultiFieldRecord, Long> {

    public static final String TABLENAME = "local_chain_app";

    /**
     * Properties of entity MultiFieldRecord, referencing its column names.
    */
    public static class Properties {
        /**
         * Id is flagged as the key property, and it is the value that readKey, getKey and
         * updateKeyAfterInsert work with.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Pkg = new Property(1, String.class, "pkg", false, "PKG");
        public final static Property Group = new Property(2, Integer.class, "group", false, "GROUP");
        public final static Property Sequence = new Property(3, Integer.class, "sequence", false, "SEQUENCE");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
    };


    public LocalChainAppDao(DaoConfig config) {
        super(config);
    }
    
    public LocalChainAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are wrapped in single quotes, which lets SQLite accept GROUP, an SQL
        // keyword, as a column name.
        db.execSQL("CREATE TABLE " + constraint + "'local_chain_app' (" +
                "'ID' INTEGER ," + // 0: id
                "'PKG' TEXT PRIMARY KEY ," + // 1: pkg
                "'GROUP' INTEGER," + // 2: group
                "'SEQUENCE' INTEGER," + // 3: sequence
                "'TYPE' INTEGER);"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'local_chain_app'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MultiFieldRecord entity) {
        stmt.clearBindings();
 
        // When recordId is null, position 1 stays unbound and ID receives NULL.
        Long id = entity.recordId;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // title is bound unconditionally and must not be null, since bindString rejects null.
        stmt.bindString(2, entity.title);
 
        Integer group = entity.rank;
        if (group != null) {
            stmt.bindLong(3, group);
        }
 
        // A null rank, level or weight leaves its position unbound, so that column gets SQL NULL.
        // For example, a record with only title and rank set writes rank into GROUP and NULL into
        // SEQUENCE and TYPE.
        Integer sequence = entity.level;
        if (sequence != null) {
            stmt.bindLong(4, sequence);
        }
 
        Integer type = entity.weight;
        if (type != null) {
            stmt.bindLong(5, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 0 is the ID column, and a NULL ID reads as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MultiFieldRecord readEntity(Cursor cursor, int offset) {
        MultiFieldRecord entity = new MultiFieldRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // pkg
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // group
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sequence
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MultiFieldRecord entity, int offset) {
        entity.recordId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.title = cursor.getString(offset + 1);
        entity.rank = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.level = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
        entity.weight = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
     }
    
    @Override
    protected Long updateKeyAfterInsert(MultiFieldRecord entity, long rowId) {
        // Sets recordId to the rowId SQLite assigned, such as 1 for the first row in an empty
        // table. getKey and the identity cache then use that value.
        entity.recordId = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(MultiFieldRecord entity) {
        if(entity != null) {
            return entity.recordId;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
