package vstc.BAYI.bean.reqeust;

import java.util.ArrayList;

/**
 * Body of the cloud time-list request: the camera and the hours ("yyyy-MM-dd:HH") whose clips are
 * asked.
 */
public class CloudMapRequestBean {
    private String uid;
    private ArrayList<String> date;
    private String licenseKey;

    public CloudMapRequestBean(String uid, ArrayList<String> date, String licenseKey) {
        this.uid = uid;
        this.date = date;
        this.licenseKey = licenseKey;
    }

    public String getUid() { return uid; }
    public ArrayList<String> getDate() { return date; }
}
