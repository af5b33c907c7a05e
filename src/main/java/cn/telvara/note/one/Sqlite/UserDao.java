/*
 * Maps User objects to rows of the USER table for greenDAO's AbstractDao. A field's position is
 * shared by its Properties ordinal, its place in createTable, its bind slot (ordinal plus one) and
 * its cursor slot (offset plus ordinal). Adding or reordering a field therefore means changing all
 * four, together with both bindValues overloads and both readEntity methods. Of the five columns
 * only userType is declared NOT NULL, since it is the only primitive field.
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
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ID = new Property(0, Long.class, "ID", true, "ID");
        public final static Property UnionID = new Property(1, String.class, "unionID", false, "unionID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "nickname");
        public final static Property UserType = new Property(3, int.class, "userType", false, "userType");
        /**
         * ImgId is a Long property, so its column is a nullable INTEGER, unlike UserType's int.
         */
        public final static Property ImgId = new Property(4, Long.class, "imgId", false, "imgId");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists makes the statement leave an existing table alone instead of raising an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"unionID\" TEXT," + // 1: unionID
                "\"nickname\" TEXT," + // 2: nickname
                "\"userType\" INTEGER NOT NULL ," + // 3: userType
                "\"imgId\" INTEGER);"); // 4: imgId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing first means each null field below (ID, unionID, nickname, imgId) goes in as
        // NULL, not as a value left from an earlier entity; a NULL ID has SQLite assign the next
        // key.
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }

        String unionID = entity.getUnionID();
        if (unionID != null) {
            stmt.bindString(2, unionID);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
        // userType is bound unconditionally because an int cannot be null; it lands in slot 4
        // because its ordinal is 3.
        stmt.bindLong(4, entity.getUserType());

        Long imgId = entity.getImgId();
        if (imgId != null) {
            stmt.bindLong(5, imgId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }

        String unionID = entity.getUnionID();
        if (unionID != null) {
            stmt.bindString(2, unionID);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
        stmt.bindLong(4, entity.getUserType());

        Long imgId = entity.getImgId();
        if (imgId != null) {
            stmt.bindLong(5, imgId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Example: with offset 0, a row (7, NULL, 'a', 2, NULL) yields ID 7, unionID null,
        // nickname 'a', userType 2 and imgId null; only userType is read without a NULL check.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // unionID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.getInt(offset + 3), // userType
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // imgId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing object in place from the cursor, overwriting every field, including
        // ones that are now null.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUnionID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserType(cursor.getInt(offset + 3));
        entity.setImgId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // rowId is the key SQLite assigned on insert; writing it back makes hasKey true for this
        // object.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
