package vstc.BAYI.bean.reqeust;

/**
 * Body of the cloud-storage summary request: the signed-in user, the camera and the month
 * ("yyyyMM") whose recording days are asked.
 */
public class CloudDeviceBean {
    private String userid;
    private String authkey;
    private String uid;
    private String date;

    public CloudDeviceBean(String userid, String authkey, String uid, String date) {
        this.userid = userid;
        this.authkey = authkey;
        this.uid = uid;
        this.date = date;
    }

    public String getUid() { return uid; }
    public String getDate() { return date; }
}
