/*
 * Holds one share user's id, name and avatar in public fields, set through setters or directly;
 * there are no getters, so readers use the fields.
 */
package vstc.BAYI.bean;

/**
 * 门铃分享的用户
 */
public class D1ShareUser {
    public String id;
    public String realname;
    public String avatar;

    public void setId(String id) {
        this.id = id;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
