package vstc.BAYI.widgets.scalabletimebarview;

import java.util.ArrayList;

/**
 * Body of the cloud playback list request: the camera and the hours ("yyyy-MM-dd:HH") asked.
 */
public class VideoListRequestBean {
    private String uid;
    private ArrayList<String> date;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public ArrayList<String> getDate() { return date; }
    public void setDate(ArrayList<String> date) { this.date = date; }
}
