/*
 * Holds one uid plus an id that stays 0 unless setId is called; the one-argument constructor sets
 * only uid.
 */
package vstc.BAYI.bean.results;

/**
 * A camera uid that the summary has listed.
 */
public class MsgUidBean {
    private int id;
    private String uid;

    public MsgUidBean() {
    }

    public MsgUidBean(String uid) {
        this.uid = uid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
