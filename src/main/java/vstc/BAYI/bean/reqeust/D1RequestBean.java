/*
 * Carries the user's id and authkey with the day and the doorbell uid; the constructor sets all
 * four, setters can replace any of them, and nothing here checks or formats them.
 */
package vstc.BAYI.bean.reqeust;

/**
 * Body of the D1 doorbell log request for one doorbell and one day (date yyyyMMdd).
 */
public class D1RequestBean {
    private String userid;
    private String authkey;
    private String date;
    private String uid;

    /**
     * Takes userid, authkey, date and uid in that order; every argument is a String, so a swapped
     * pair compiles without error.
     */
    public D1RequestBean(String userid, String authkey, String date, String uid) {
        this.userid = userid;
        this.authkey = authkey;
        this.date = date;
        this.uid = uid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAuthkey() {
        return authkey;
    }

    public void setAuthkey(String authkey) {
        this.authkey = authkey;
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
}
