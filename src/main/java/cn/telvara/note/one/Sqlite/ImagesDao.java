/*
 * Maps Images objects to rows of the IMAGES table for greenDAO's AbstractDao. A field's position
 * links four places: its Properties ordinal, its column in createTable, its bind slot (ordinal
 * plus one) and its cursor slot (offset plus ordinal). Writes go through bindValues, and reads go
 * through readEntity or readKey. After an insert, updateKeyAfterInsert copies the new row id into
 * the entity, so hasKey then reports it as stored.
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
 * DAO for table "IMAGES".
 */
public class ImagesDao extends AbstractDao<Images, Long> {

    public static final String TABLENAME = "IMAGES";

    /**
     * Properties of entity Images.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks ID as the primary key; ordinals 0 to 2 must match the column order
         * in createTable.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "ID");
        public final static Property Url = new Property(1, String.class, "url", false, "url");
        public final static Property Size = new Property(2, long.class, "size", false, "size");
    }

    public ImagesDao(DaoConfig config) {
        super(config);
    }

    public ImagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement leaves an existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGES\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"url\" TEXT," + // 1: url
                "\"size\" INTEGER NOT NULL );"); // 2: size
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Images entity) {
        // Clearing first makes any slot left unbound below go in as NULL rather than a value bound
        // for an earlier entity; a NULL ID lets SQLite assign the next AUTOINCREMENT key.
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        // size is a primitive, so it is always bound, matching its NOT NULL column.
        stmt.bindLong(3, entity.getSize());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Images entity) {
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        stmt.bindLong(3, entity.getSize());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Images readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal. With offset 3, for example, ID is read at
        // column 3, url at 4 and size at 5; only ID and url can come back null.
        Images entity = new Images( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.getLong(offset + 2) // size
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Images entity, int offset) {
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSize(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Images entity, long rowId) {
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Images entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Images entity) {
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
