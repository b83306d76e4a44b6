package vstc.BAYI.bean.db;

/**
 * A day (yyyyMMdd) that has alarm logs for at least one camera.
 */
public class DbMsgCenterAbstractList {
    private int id;
    private String date;

    public DbMsgCenterAbstractList() {
    }

    public DbMsgCenterAbstractList(String date) {
        this.date = date;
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
}
