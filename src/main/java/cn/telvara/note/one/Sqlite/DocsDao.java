/*
 * Maps Docs to table "docs": it builds the CREATE and DROP SQL, binds an entity into a statement,
 * and reads a cursor row back. Every step uses a fixed column order: cursor offsets 0 to 12, bind
 * positions 1 to 13. Properties, createTable, both bindValues and both readEntity must list the
 * columns in the same order; changing one alone shifts values into the wrong columns. After an
 * insert the new row id is written back into the entity. attachEntity gives each entity the
 * session so Docs.getFile can load its File.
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
 * DAO for table "docs".
 */
public class DocsDao extends AbstractDao<Docs, Long> {

    /**
     * Shared by the SQL below and the greenDAO config for this DAO.
     */
    public static final String TABLENAME = "docs";

    /**
     * Properties of entity Docs.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column; the ordinal
         * is the cursor offset, and the bind position is ordinal + 1.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "ID");
        public final static Property Type = new Property(1, int.class, "type", false, "type");
        public final static Property FileId = new Property(2, Long.class, "fileId", false, "fileId");
        public final static Property Title = new Property(3, String.class, "title", false, "title");
        public final static Property IsTitle = new Property(4, int.class, "isTitle", false, "isTitle");
        public final static Property Status = new Property(5, int.class, "status", false, "status");
        public final static Property SyncStatus = new Property(6, int.class, "syncStatus", false, "syncStatus");
        public final static Property See = new Property(7, int.class, "see", false, "see");
        public final static Property FolderId = new Property(8, long.class, "folderId", false, "folderId");
        public final static Property IsCollect = new Property(9, int.class, "isCollect", false, "isCollect");
        public final static Property CreateTime = new Property(10, long.class, "createTime", false, "createTime");
        public final static Property UpdateTime = new Property(11, long.class, "updateTime", false, "updateTime");
        public final static Property UserId = new Property(12, long.class, "userId", false, "userId");
    }

    /**
     * Null when the one-argument constructor is used; entities attached then get no session, and
     * Docs.getFile throws for them.
     */
    private DaoSession daoSession;

    public DocsDao(DaoConfig config) {
        super(config);
    }

    public DocsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked, so a repeat create is skipped instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Fields of primitive type become NOT NULL; fileId and title may be NULL. With
        // AUTOINCREMENT, SQLite does not hand out ids of deleted rows again.
        db.execSQL("CREATE TABLE " + constraint + "\"docs\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"type\" INTEGER NOT NULL ," + // 1: type
                "\"fileId\" INTEGER," + // 2: fileId
                "\"title\" TEXT," + // 3: title
                "\"isTitle\" INTEGER NOT NULL ," + // 4: isTitle
                "\"status\" INTEGER NOT NULL ," + // 5: status
                "\"syncStatus\" INTEGER NOT NULL ," + // 6: syncStatus
                "\"see\" INTEGER NOT NULL ," + // 7: see
                "\"folderId\" INTEGER NOT NULL ," + // 8: folderId
                "\"isCollect\" INTEGER NOT NULL ," + // 9: isCollect
                "\"createTime\" INTEGER NOT NULL ," + // 10: createTime
                "\"updateTime\" INTEGER NOT NULL ," + // 11: updateTime
                "\"userId\" INTEGER NOT NULL );"); // 12: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"docs\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Docs entity) {
        // Clears earlier values, because a reused statement would otherwise keep the previous
        // entity's value where this one skips a null field.
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            // Skipping the bind leaves NULL, so an insert of a new Docs lets SQLite choose the ID.
            stmt.bindLong(1, ID);
        }
        // Bind indexes start at 1 and ordinals at 0: type has ordinal 1, so it binds at 2.
        stmt.bindLong(2, entity.getType());

        Long fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindLong(3, fileId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getIsTitle());
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getSyncStatus());
        stmt.bindLong(8, entity.getSee());
        stmt.bindLong(9, entity.getFolderId());
        stmt.bindLong(10, entity.getIsCollect());
        stmt.bindLong(11, entity.getCreateTime());
        stmt.bindLong(12, entity.getUpdateTime());
        stmt.bindLong(13, entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Docs entity) {
        // Same bindings for the platform statement type; the two overloads must stay identical.
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
        stmt.bindLong(2, entity.getType());

        Long fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindLong(3, fileId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getIsTitle());
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getSyncStatus());
        stmt.bindLong(8, entity.getSee());
        stmt.bindLong(9, entity.getFolderId());
        stmt.bindLong(10, entity.getIsCollect());
        stmt.bindLong(11, entity.getCreateTime());
        stmt.bindLong(12, entity.getUpdateTime());
        stmt.bindLong(13, entity.getUserId());
    }

    @Override
    protected final void attachEntity(Docs entity) {
        // The base class handles the identity scope first, then the session is set for relation
        // lookups.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this read a row whose docs columns start later in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Docs readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because getLong on NULL gives 0; a NULL
        // fileId stays null instead of 0.
        Docs entity = new Docs( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // fileId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.getInt(offset + 4), // isTitle
            cursor.getInt(offset + 5), // status
            cursor.getInt(offset + 6), // syncStatus
            cursor.getInt(offset + 7), // see
            cursor.getLong(offset + 8), // folderId
            cursor.getInt(offset + 9), // isCollect
            cursor.getLong(offset + 10), // createTime
            cursor.getLong(offset + 11), // updateTime
            cursor.getLong(offset + 12) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Docs entity, int offset) {
        // Fills an existing Docs in place from the same column order, instead of building a new
        // object.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setFileId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsTitle(cursor.getInt(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setSyncStatus(cursor.getInt(offset + 6));
        entity.setSee(cursor.getInt(offset + 7));
        entity.setFolderId(cursor.getLong(offset + 8));
        entity.setIsCollect(cursor.getInt(offset + 9));
        entity.setCreateTime(cursor.getLong(offset + 10));
        entity.setUpdateTime(cursor.getLong(offset + 11));
        entity.setUserId(cursor.getLong(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(Docs entity, long rowId) {
        // Example: inserting a new Docs that gets row id 42 leaves getID() at 42 and returns 42.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Docs entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Docs entity) {
        // true once the entity was inserted or loaded, or had its ID set by hand.
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows of this table may be updated, not only inserted or deleted.
        return true;
    }

}
