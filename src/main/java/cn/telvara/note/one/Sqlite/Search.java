/*
 * Plain entity that greenDAO maps to the SEARCH table: a keyWord with an int type and a long
 * createTime, keyed by an auto-incremented ID that stays null until the row is inserted.
 */
package cn.telvara.note.one.Sqlite;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity
public class Search {

    @Id(autoincrement = true)
    @Property(nameInDb = "ID")
    private Long ID;

    @Property(nameInDb = "keyWord")
    private String keyWord;

    /**
     * type and createTime are primitives, so a Search made with the no-argument constructor stores
     * 0 in each unless they are set first; SearchDao writes them into NOT NULL columns.
     */
    @Property(nameInDb = "type")
    private int type;

    @Property(nameInDb = "createTime")
    private long createTime;

    public Search(Long ID, String keyWord, int type, long createTime) {
        this.ID = ID;
        this.keyWord = keyWord;
        this.type = type;
        this.createTime = createTime;
    }

    public Search() {
    }

    public Long getID() {
        return this.ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getKeyWord() {
        return this.keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
