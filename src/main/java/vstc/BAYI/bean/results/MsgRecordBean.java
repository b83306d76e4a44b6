/*
 * Holds a per-camera daily count as an int, unlike DbMsgCenterAbstract, which keeps the count as
 * text; id stays 0 unless setId is called.
 */
package vstc.BAYI.bean.results;

/**
 * Summary count of one camera for one day (yyyyMMdd).
 */
public class MsgRecordBean {
    private int id;
    private String uid;
    private String date;
    private int num;

    public MsgRecordBean() {
    }

    public MsgRecordBean(String uid, String date, int num) {
        this.uid = uid;
        this.date = date;
        this.num = num;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * toString leaves out id; for example, uid "A", date "d" and num 3 print as
     * MsgRecordBean{uid=A, date=d, num=3}.
     */
    @Override
    public String toString() {
        return "MsgRecordBean{uid=" + uid + ", date=" + date + ", num=" + num + "}";
    }
}
