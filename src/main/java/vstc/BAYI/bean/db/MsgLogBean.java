package vstc.BAYI.bean.db;

/**
 * Marks that the logs of one camera for one past day (yyyyMMdd) were fetched already.
 */
public class MsgLogBean {
    private int id;
    private String uid;
    private String date;

    public MsgLogBean() {
    }

    public MsgLogBean(String uid, String date) {
        this.uid = uid;
        this.date = date;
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
}
