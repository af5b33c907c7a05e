/*
 * Holds one row of the FOLDER table: an optional generated ID, a nullable name and three required
 * longs, userId, createTime and updateTime. FolderDao builds it through the full constructor when
 * reading and reads the getters when writing; nothing here sets the times itself.
 */
package cn.telvara.note.one.Sqlite;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity
public class Folder {

    /**
     * Null until insertion; FolderDao then stores the generated row id here.
     */
    @Id(autoincrement = true)
    @Property(nameInDb = "ID")
    private Long ID;

    @Property(nameInDb = "name")
    private String name;

    @Property(nameInDb = "userId")
    private long userId;

    /**
     * Both times are plain longs that the caller must fill; a Folder made with the empty
     * constructor is stored with 0 in both.
     */
    @Property(nameInDb = "createTime")
    private long createTime;

    @Property(nameInDb = "updateTime")
    private long updateTime;

    public Folder(Long ID, String name, long userId, long createTime, long updateTime) {
        this.ID = ID;
        this.name = name;
        this.userId = userId;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public Folder() {
    }

    public Long getID() {
        return this.ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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

}
