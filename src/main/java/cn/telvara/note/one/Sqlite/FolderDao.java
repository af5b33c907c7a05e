/*
 * Maps Folder objects to the FOLDER table for greenDAO's AbstractDao, which calls these overrides
 * to insert, update and load rows. bindValues copies the getters into statement slots 1 to 5.
 * readEntity copies cursor columns back in the same order as Properties and createTable. Folder
 * has no relations, so no session is kept or attached to entities.
 */
package cn.telvara.note.one.Sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FOLDER".
 */
public class FolderDao extends AbstractDao<Folder, Long> {

    public static final String TABLENAME = "FOLDER";

    /**
     * Properties of entity Folder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal argument matches the column index that readEntity adds to offset, so
         * reordering one of these needs the same change in createTable, bindValues and both
         * readEntity methods.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property UserId = new Property(2, long.class, "userId", false, "userId");
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "createTime");
        public final static Property UpdateTime = new Property(4, long.class, "updateTime", false, "updateTime");
    }

    public FolderDao(DaoConfig config) {
        super(config);
    }

    public FolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The three long columns are NOT NULL because their fields are primitives that always hold
        // a value; only ID and name can be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FOLDER\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"name\" TEXT," + // 1: name
                "\"userId\" INTEGER NOT NULL ," + // 2: userId
                "\"createTime\" INTEGER NOT NULL ," + // 3: createTime
                "\"updateTime\" INTEGER NOT NULL );"); // 4: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Folder entity) {
        // Clearing first makes a null ID or name go in as SQL NULL instead of a value left from
        // the previous Folder on this statement.
        stmt.clearBindings();

        Long ID = entity.getID();
        // Leaving slot 1 NULL on insert lets SQLite's AUTOINCREMENT choose the ID, which
        // updateKeyAfterInsert then copies back.
        if (ID != null) {
            stmt.bindLong(1, ID);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // The long fields are bound without a null check; an unset field is stored as 0.
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getCreateTime());
        stmt.bindLong(5, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Folder entity) {
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getCreateTime());
        stmt.bindLong(5, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Folder readEntity(Cursor cursor, int offset) {
        // Only ID and name are checked with isNull; for the NOT NULL columns getLong reads
        // directly. With offset 2, userId comes from column 4 and updateTime from column 6.
        Folder entity = new Folder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getLong(offset + 2), // userId
            cursor.getLong(offset + 3), // createTime
            cursor.getLong(offset + 4) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Folder entity, int offset) {
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setUpdateTime(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(Folder entity, long rowId) {
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Folder entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Folder entity) {
        // False while ID is null, that is before insertion has written a row id back through
        // updateKeyAfterInsert.
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
