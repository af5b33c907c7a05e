/*
 * Represents a row of the HISTORY table that links to a File through fileId, and that File can in
 * turn link to a RootFile. HistoryDao fills the columns and passes in its DaoSession. getFile uses
 * that session to load the File lazily and remembers the key it was loaded for, reloading only
 * when fileId no longer matches. setFile assigns the object and fileId together, so the cache
 * always refers to the same key as the column.
 */
package cn.telvara.note.one.Sqlite;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.ToOne;

@Entity
public class History {

    @Id(autoincrement = true)
    @Property(nameInDb = "ID")
    private Long ID;

    @Property(nameInDb = "docId")
    private long docId;

    @Property(nameInDb = "title")
    private String title;

    @Property(nameInDb = "isTitle")
    private int isTitle;

    @Property(nameInDb = "createTime")
    private long createTime;

    @Property(nameInDb = "fileId")
    private Long fileId;

    @ToOne(joinProperty = "fileId")
    private File file;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Key of the cached file; null means no load has been cached, so getFile goes to the DAO.
     */
    private transient Long file__resolvedKey;

    public History(Long ID, long docId, String title, int isTitle, long createTime, Long fileId) {
        this.ID = ID;
        this.docId = docId;
        this.title = title;
        this.isTitle = isTitle;
        this.createTime = createTime;
        this.fileId = fileId;
    }

    public History() {
    }

    public Long getID() {
        return this.ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public long getDocId() {
        return this.docId;
    }

    public void setDocId(long docId) {
        this.docId = docId;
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

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Long getFileId() {
        return this.fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    /** To-one relationship, resolved on first access. */
    public File getFile() {
        Long __key = this.fileId;
        // Example: loaded once with fileId 4, then setFileId(9); the keys differ, so the next call
        // loads File 9 and replaces the cache.
        if (file__resolvedKey == null || !file__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Thrown for a History built with new and never inserted or loaded, since the
                // session arrives through HistoryDao.attachEntity.
                throw new DaoException("Entity is detached from DAO context");
            }
            FileDao targetDao = daoSession.getFileDao();
            File fileNew = targetDao.load(__key);
            // The file and its key are written together under the entity's lock, so a synchronized
            // reader never sees one updated without the other.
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
            fileId = file == null ? null : file.getID();
            file__resolvedKey = fileId;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
