/*
 * Maps RootFile objects to rows of the ROOT_FILE table for greenDAO's AbstractDao. Each column's
 * position is shared by four places: the Properties ordinal, the createTable column order, the
 * bind slot (ordinal plus one) and the cursor slot (offset plus ordinal). After an insert,
 * updateKeyAfterInsert writes the new row id into the entity, and hasKey then returns true.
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
 * DAO for table "ROOT_FILE".
 */
public class RootFileDao extends AbstractDao<RootFile, Long> {

    public static final String TABLENAME = "ROOT_FILE";

    /**
     * Properties of entity RootFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make ID the primary key. BasePath is ordinal 1, so it binds
         * at slot 2 and is read at offset plus 1.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "ID");
        public final static Property BasePath = new Property(1, String.class, "basePath", false, "basePath");
    }

    public RootFileDao(DaoConfig config) {
        super(config);
    }

    public RootFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS so an existing table is kept rather than raising an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ROOT_FILE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"basePath\" TEXT);"); // 1: basePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROOT_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RootFile entity) {
        // Clearing first leaves a null ID or basePath bound as NULL instead of an earlier entity's
        // value; with a NULL ID, SQLite assigns the key.
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }

        String basePath = entity.getBasePath();
        if (basePath != null) {
            stmt.bindString(2, basePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RootFile entity) {
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }

        String basePath = entity.getBasePath();
        if (basePath != null) {
            stmt.bindString(2, basePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RootFile readEntity(Cursor cursor, int offset) {
        // For offset 0, ID comes from column 0 and basePath from column 1; a NULL in either
        // becomes a null field.
        RootFile entity = new RootFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // basePath
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RootFile entity, int offset) {
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBasePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(RootFile entity, long rowId) {
        // rowId is the id SQLite gave the inserted row. Storing it makes hasKey true and lets
        // later update or delete calls address this row.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RootFile entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RootFile entity) {
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
