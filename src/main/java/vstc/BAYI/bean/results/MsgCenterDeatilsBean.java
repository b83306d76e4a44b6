package vstc.BAYI.bean.results;

import java.io.Serializable;

/**
 * One alarm log entry as the log services send it and the database keeps it: the camera uid, the time
 * (yyyy-MM-dd HH:mm:ss once converted), the event code dz, the type ("D1" for doorbell pictures) and
 * the picture name tfcard.
 */
public class MsgCenterDeatilsBean implements Serializable {
    private int id;
    private String uid;
    private String date;
    private String dz;
    private String type;
    private String tfcard;

    public MsgCenterDeatilsBean() {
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

    public String getDz() {
        return dz;
    }

    public void setDz(String dz) {
        this.dz = dz;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTfcard() {
        return tfcard;
    }

    public void setTfcard(String tfcard) {
        this.tfcard = tfcard;
    }

    @Override
    public String toString() {
        return "MsgCenterDeatilsBean{uid=" + uid + ", date=" + date + ", dz=" + dz + ", type=" + type + ", tfcard=" + tfcard + "}";
    }
}
