/*
 * Maps History objects to the HISTORY table for greenDAO's AbstractDao and keeps the DaoSession so
 * each loaded or inserted History can resolve its file link. Inserts and updates pass through
 * bindValues, which fills slots 1 to 6 from the getters. Loading passes through readEntity and
 * then attachEntity, which hands over the session. Properties, createTable, bindValues and
 * readEntity must all keep the same column order.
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
 * DAO for table "HISTORY".
 */
public class HistoryDao extends AbstractDao<History, Long> {

    public static final String TABLENAME = "HISTORY";

    /**
     * Properties of entity History.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ID = new Property(0, Long.class, "ID", true, "ID");
        public final static Property DocId = new Property(1, long.class, "docId", false, "docId");
        public final static Property Title = new Property(2, String.class, "title", false, "title");
        public final static Property IsTitle = new Property(3, int.class, "isTitle", false, "isTitle");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "createTime");
        public final static Property FileId = new Property(5, Long.class, "fileId", false, "fileId");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity then hands null to each
     * History, and getFile throws once it has to load.
     */
    private DaoSession daoSession;

    public HistoryDao(DaoConfig config) {
        super(config);
    }

    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // fileId is a plain nullable INTEGER with no foreign-key constraint in this table
        // definition, so the database does not check it against FILE rows.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"docId\" INTEGER NOT NULL ," + // 1: docId
                "\"title\" TEXT," + // 2: title
                "\"isTitle\" INTEGER NOT NULL ," + // 3: isTitle
                "\"createTime\" INTEGER NOT NULL ," + // 4: createTime
                "\"fileId\" INTEGER);"); // 5: fileId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, History entity) {
        // Clearing the reused statement makes each slot skipped below (a null ID, title or fileId)
        // go in as SQL NULL rather than the previous History's value.
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
        stmt.bindLong(2, entity.getDocId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        // isTitle is stored as an integer as-is; whatever int the caller set is written.
        stmt.bindLong(4, entity.getIsTitle());
        stmt.bindLong(5, entity.getCreateTime());

        Long fileId = entity.getFileId();
        if (fileId != null) {
            // Example: History(null, 12, null, 1, 1000, 3) binds slots 2, 4, 5 and 6 with 12, 1,
            // 1000 and 3, leaving ID and title NULL.
            stmt.bindLong(6, fileId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, History entity) {
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
        stmt.bindLong(2, entity.getDocId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getIsTitle());
        stmt.bindLong(5, entity.getCreateTime());

        Long fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindLong(6, fileId);
        }
    }

    @Override
    protected final void attachEntity(History entity) {
        // Gives the History this DAO's session so getFile can load its File later.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public History readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus the Properties ordinal; with offset 0, fileId comes from
        // column 5, and a NULL there becomes a null fileId rather than 0, keeping "no file" apart
        // from a File with ID 0.
        History entity = new History( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.getLong(offset + 1), // docId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.getInt(offset + 3), // isTitle
            cursor.getLong(offset + 4), // createTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // fileId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        // Refreshes an existing History in place without touching the cached file; getFile reloads
        // only if the new fileId differs from the cached key.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDocId(cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsTitle(cursor.getInt(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
        entity.setFileId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(History entity, long rowId) {
        // Stores the row id SQLite assigned, so the History now has a key that getKey and hasKey
        // report.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(History entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(History entity) {
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
