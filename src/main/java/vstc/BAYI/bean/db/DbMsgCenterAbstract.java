/*
 * Holds one summary row, with num kept as the string received. id stays 0 until setId runs, since
 * the three-argument constructor leaves it unset.
 */
package vstc.BAYI.bean.db;

/**
 * One day of one camera in the alarm-log summary: date is yyyyMMdd, num the count the server gave.
 */
public class DbMsgCenterAbstract {
    private int id;
    private String date;
    private String uid;
    private String num;

    /**
     * Leaves all fields null and id 0, for callers that fill them through setters.
     */
    public DbMsgCenterAbstract() {
    }

    public DbMsgCenterAbstract(String date, String uid, String num) {
        this.date = date;
        this.uid = uid;
        this.num = num;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * toString omits id, so two rows with the same date, uid and num print the same.
     */
    @Override
    public String toString() {
        return "DbMsgCenterAbstract{date=" + date + ", uid=" + uid + ", num=" + num + "}";
    }
}
