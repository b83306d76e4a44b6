package vstc.BAYI.bean.affair;


/** A snapshot-doorbell push opened from the notification: its camera, time and picture. */
public class PushAffair implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String time;
	private String imgurl;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}

