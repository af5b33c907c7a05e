/*
 * Maps DocsInfo objects to and from the docs_info table for greenDAO's AbstractDao, which calls
 * these overrides when inserting, updating and loading. On writes, bindValues copies the getters
 * into statement slots 1 to 3 in column order. On reads, readEntity turns cursor columns back into
 * fields in that same order, shared with createTable and Properties. The entity has no relations,
 * so this DAO keeps no session field and attaches nothing to its entities.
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
 * DAO for table "docs_info".
 */
public class DocsInfoDao extends AbstractDao<DocsInfo, Long> {

    public static final String TABLENAME = "docs_info";

    /**
     * Properties of entity DocsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal; it must match the slot order used by
         * createTable, bindValues and readEntity, or values land in the wrong fields.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "ID");
        public final static Property DocId = new Property(1, long.class, "docId", false, "docId");
        public final static Property Describe = new Property(2, String.class, "describe", false, "describe");
    }

    public DocsInfoDao(DaoConfig config) {
        super(config);
    }

    public DocsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // docId is NOT NULL because the entity field is a primitive long, whereas ID and describe
        // may be NULL and are read back with isNull checks.
        db.execSQL("CREATE TABLE " + constraint + "\"docs_info\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"docId\" INTEGER NOT NULL ," + // 1: docId
                "\"describe\" TEXT);"); // 2: describe
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"docs_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DocsInfo entity) {
        // Clearing first matters because the compiled statement can be reused; any slot not bound
        // below, such as a null ID or describe, then goes in as SQL NULL instead of a value left
        // from the previous entity.
        stmt.clearBindings();

        Long ID = entity.getID();
        // With a null ID the first slot stays NULL, so SQLite's AUTOINCREMENT picks the key on
        // insert.
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
        stmt.bindLong(2, entity.getDocId());

        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(3, describe);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DocsInfo entity) {
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
        stmt.bindLong(2, entity.getDocId());

        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(3, describe);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DocsInfo readEntity(Cursor cursor, int offset) {
        DocsInfo entity = new DocsInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.getLong(offset + 1), // docId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // describe
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DocsInfo entity, int offset) {
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDocId(cursor.getLong(offset + 1));
        entity.setDescribe(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(DocsInfo entity, long rowId) {
        // Gives the new row id back to the entity so later updates and deletes can find it by key.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DocsInfo entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DocsInfo entity) {
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
