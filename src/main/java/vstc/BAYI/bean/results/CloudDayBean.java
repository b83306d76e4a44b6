package vstc.BAYI.bean.results;

/**
 * One day ("yyyyMMdd") of a camera that has cloud recordings, with the number of clips. Stored in
 * the database, where the days of a camera are looked up by uid.
 */
public class CloudDayBean {
    private int id;
    private String uid;
    private String date;
    private int num;

    public CloudDayBean() {
    }

    public CloudDayBean(String uid, String date, int num) {
        this.uid = uid;
        this.date = date;
        this.num = num;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }

    @Override
    public String toString() {
        return "CloudDayBean{" + uid + ", " + date + ", " + num + "}";
    }
}
