/*
 * Holds one day string and an id; both come only through setters, since the only constructor takes
 * no arguments.
 */
package vstc.BAYI.bean.results;

/**
 * A day (yyyyMMdd) that the summary lists.
 */
public class MsgRecordDateBean {
    private int id;
    private String date;

    public MsgRecordDateBean() {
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

    /**
     * id is left out of the printed form.
     */
    @Override
    public String toString() {
        return "MsgRecordDateBean{date=" + date + "}";
    }
}
