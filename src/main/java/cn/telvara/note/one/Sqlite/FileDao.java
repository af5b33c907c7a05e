/*
 * Maps File objects to the FILE table for greenDAO's AbstractDao and keeps the DaoSession so
 * loaded and inserted Files can resolve their rootFile link. On writes, the getters are bound into
 * statement slots 1 to 4 in column order. On reads, a File is rebuilt from the cursor in the same
 * order, and attachEntity then gives it the session. Properties, createTable, bindValues and
 * readEntity must all keep one column order.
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
 * DAO for table "FILE".
 */
public class FileDao extends AbstractDao<File, Long> {

    public static final String TABLENAME = "FILE";

    /**
     * Properties of entity File.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ID = new Property(0, Long.class, "ID", true, "ID");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "fileName");
        public final static Property SyncStatus = new Property(2, int.class, "syncStatus", false, "syncStatus");
        public final static Property RootId = new Property(3, Long.class, "rootId", false, "rootId");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity then passes null on to
     * each File, so getRootFile throws once it has to load.
     */
    private DaoSession daoSession;

    public FileDao(DaoConfig config) {
        super(config);
    }

    public FileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // rootId carries no foreign-key constraint, so the link to RootFile is kept only by the
        // entity code; syncStatus is NOT NULL to match its primitive int field.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"fileName\" TEXT," + // 1: fileName
                "\"syncStatus\" INTEGER NOT NULL ," + // 2: syncStatus
                "\"rootId\" INTEGER);"); // 3: rootId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, File entity) {
        // Clearing the reused statement makes every slot skipped below (a null ID, fileName or
        // rootId) go in as SQL NULL rather than a value from the previous File.
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
        // Example: File(null, "a", 2, 7) binds slots 2, 3 and 4 and leaves slot 1 NULL, so SQLite
        // assigns the ID on insert.
        stmt.bindLong(3, entity.getSyncStatus());

        Long rootId = entity.getRootId();
        if (rootId != null) {
            stmt.bindLong(4, rootId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, File entity) {
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
        stmt.bindLong(3, entity.getSyncStatus());

        Long rootId = entity.getRootId();
        if (rootId != null) {
            stmt.bindLong(4, rootId);
        }
    }

    @Override
    protected final void attachEntity(File entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public File readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; with offset 0 columns 0 to 3 are
        // read, and with offset 5, as when another table's columns come first, columns 5 to 8.
        File entity = new File( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
            cursor.getInt(offset + 2), // syncStatus
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // rootId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, File entity, int offset) {
        // Fills an existing File in place, which isEntityUpdateable returning true allows, so a
        // refresh can keep the same object.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSyncStatus(cursor.getInt(offset + 2));
        entity.setRootId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(File entity, long rowId) {
        // Writes the new row id back so hasKey becomes true and later updates or deletes address
        // this row.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(File entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(File entity) {
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
