/*
 * Represents a row of the FILE table with an optional link to a RootFile through rootId. FileDao
 * fills the plain columns and hands over its DaoSession in attachEntity. getRootFile then uses
 * that session to load the linked RootFile on demand and caches it along with the key it was
 * loaded for. setRootFile sets the object and rootId together, so the cache and the column stay in
 * step.
 */
package cn.telvara.note.one.Sqlite;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.ToOne;

@Entity
public class File {

    @Id(autoincrement = true)
    @Property(nameInDb = "ID")
    private Long ID;

    @Property(nameInDb = "fileName")
    private String fileName;

    @Property(nameInDb = "syncStatus")
    private int syncStatus;

    @Property(nameInDb = "rootId")
    private Long rootId;

    @ToOne(joinProperty = "rootId")
    private RootFile rootFile;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Key the cached rootFile was loaded for; null means nothing is cached yet.
     */
    private transient Long rootFile__resolvedKey;

    public File(Long ID, String fileName, int syncStatus, Long rootId) {
        this.ID = ID;
        this.fileName = fileName;
        this.syncStatus = syncStatus;
        this.rootId = rootId;
    }

    public File() {
    }

    public Long getID() {
        return this.ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getSyncStatus() {
        return this.syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public Long getRootId() {
        return this.rootId;
    }

    public void setRootId(Long rootId) {
        this.rootId = rootId;
    }

    /** To-one relationship, resolved on first access. */
    public RootFile getRootFile() {
        Long __key = this.rootId;
        // Reloads when nothing is cached or rootId changed after the last load, for example after
        // setRootId(5) while the cache holds key 3.
        if (rootFile__resolvedKey == null || !rootFile__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // A File built with new and never inserted or loaded has no session and throws
                // here.
                throw new DaoException("Entity is detached from DAO context");
            }
            RootFileDao targetDao = daoSession.getRootFileDao();
            RootFile rootFileNew = targetDao.load(__key);
            synchronized (this) {
                rootFile = rootFileNew;
                rootFile__resolvedKey = __key;
            }
        }
        return rootFile;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setRootFile(RootFile rootFile) {
        synchronized (this) {
            this.rootFile = rootFile;
            // An unsaved RootFile with a null ID leaves rootId and the resolved key null, so the
            // next getRootFile call loads from the DAO instead of returning this object.
            rootId = rootFile == null ? null : rootFile.getID();
            rootFile__resolvedKey = rootId;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
