/*
 * Plain entity that greenDAO maps to the USER table: a unionID, a nickname, an int userType and an
 * optional imgId, keyed by an auto-incremented ID that stays null until the row is inserted.
 */
package cn.telvara.note.one.Sqlite;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity
public class User {

    @Id(autoincrement = true)
    @Property(nameInDb = "ID")
    private Long ID;

    @Property(nameInDb = "unionID")
    private String unionID;

    @Property(nameInDb = "nickname")
    private String nickname;

    /**
     * Primitive, so it is never null and goes into a NOT NULL column; it is 0 until set.
     */
    @Property(nameInDb = "userType")
    private int userType;

    /**
     * A Long rather than a long so that it can be null; UserDao then leaves its column NULL.
     */
    @Property(nameInDb = "imgId")
    private Long imgId;

    /**
     * UserDao.readEntity passes the five columns in this order.
     */
    public User(Long ID, String unionID, String nickname, int userType, Long imgId) {
        this.ID = ID;
        this.unionID = unionID;
        this.nickname = nickname;
        this.userType = userType;
        this.imgId = imgId;
    }

    public User() {
    }

    public Long getID() {
        return this.ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getUnionID() {
        return this.unionID;
    }

    public void setUnionID(String unionID) {
        this.unionID = unionID;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUserType() {
        return this.userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public Long getImgId() {
        return this.imgId;
    }

    public void setImgId(Long imgId) {
        this.imgId = imgId;
    }

}
