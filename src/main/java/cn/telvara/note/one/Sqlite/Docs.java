/*
 * A row of table "docs" as a greenDAO entity: a nullable auto-increment ID, an optional fileId
 * linking to a File row, a title, and int and long columns. Primitive fields map to NOT NULL
 * columns and are 0 in a new Docs(). getFile loads the linked File lazily through the attached
 * DaoSession and caches it against the fileId it was loaded for. setFile sets the object and
 * fileId together. DocsDao fills the fields through the 13-argument constructor in column order.
 */
package cn.telvara.note.one.Sqlite;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.ToOne;

@Entity(nameInDb = "docs")
public class Docs {

    /**
     * null until the row is inserted; DocsDao.updateKeyAfterInsert then writes the new row id
     * back, and a null ID is bound as NULL so SQLite assigns one.
     */
    @Id(autoincrement = true)
    @Property(nameInDb = "ID")
    private Long ID;

    @Property(nameInDb = "type")
    private int type;

    /**
     * Long rather than long, so a doc can have no file; null is stored as SQL NULL, not 0.
     */
    @Property(nameInDb = "fileId")
    private Long fileId;

    @Property(nameInDb = "title")
    private String title;

    @Property(nameInDb = "isTitle")
    private int isTitle;

    @Property(nameInDb = "status")
    private int status;

    @Property(nameInDb = "syncStatus")
    private int syncStatus;

    @Property(nameInDb = "see")
    private int see;

    @Property(nameInDb = "folderId")
    private long folderId;

    @Property(nameInDb = "isCollect")
    private int isCollect;

    @Property(nameInDb = "createTime")
    private long createTime;

    @Property(nameInDb = "updateTime")
    private long updateTime;

    @Property(nameInDb = "userId")
    private long userId;

    /**
     * The relation is resolved by matching fileId against File's key.
     */
    @ToOne(joinProperty = "fileId")
    private File file;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * The fileId the cached file was loaded for; null means nothing is loaded. transient keeps it
     * out of Java and Gson serialization.
     */
    private transient Long file__resolvedKey;

    /**
     * Argument order matches column indexes 0 to 12, as DocsDao.readEntity passes them.
     */
    public Docs(Long ID, int type, Long fileId, String title, int isTitle, int status, int syncStatus, int see, long folderId, int isCollect, long createTime, long updateTime, long userId) {
        this.ID = ID;
        this.type = type;
        this.fileId = fileId;
        this.title = title;
        this.isTitle = isTitle;
        this.status = status;
        this.syncStatus = syncStatus;
        this.see = see;
        this.folderId = folderId;
        this.isCollect = isCollect;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.userId = userId;
    }

    /**
     * Leaves ID and fileId null and all primitive fields 0.
     */
    public Docs() {
    }

    public Long getID() {
        return this.ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getFileId() {
        return this.fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsTitle() {
        return this.isTitle;
    }

    public void setIsTitle(int isTitle) {
        this.isTitle = isTitle;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSyncStatus() {
        return this.syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public int getSee() {
        return this.see;
    }

    public void setSee(int see) {
        this.see = see;
    }

    public long getFolderId() {
        return this.folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public int getIsCollect() {
        return this.isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /** To-one relationship, resolved on first access. */
    public File getFile() {
        Long __key = this.fileId;
        // Loads again when nothing was loaded or fileId changed since. Example: loaded with fileId
        // 5, then setFileId(7); resolved key 5 differs from 7, so the next call loads row 7. With
        // fileId null the key stays null, so every call repeats the lookup.
        if (file__resolvedKey == null || !file__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // A Docs built by hand and never inserted or loaded through DocsDao has no
                // session, so any lookup here throws, even after setFile(null).
                throw new DaoException("Entity is detached from DAO context");
            }
            FileDao targetDao = daoSession.getFileDao();
            File fileNew = targetDao.load(__key);
            // Sets the object and its key under one lock, so a reader on another thread never sees
            // one without the other.
            synchronized (this) {
                file = fileNew;
                file__resolvedKey = __key;
            }
        }
        return file;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setFile(File file) {
        synchronized (this) {
            this.file = file;
            // The key comes from the file's ID, so a File not yet inserted (ID null) leaves fileId
            // null.
            fileId = file == null ? null : file.getID();
            file__resolvedKey = fileId;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Set by DocsDao.attachEntity each time the entity is loaded or inserted.
        this.daoSession = daoSession;
    }

}
