package vstc.BAYI.bean.results;

/**
 * One pushed alarm: the camera uid and the alert text.
 */
public class PushBean {
	private String uid;
	private String alert_body;

	public PushBean(String uid, String alert_body) {
		this.uid = uid;
		this.alert_body = alert_body;
	}

	public String getUid() { return uid; }
	public String getAlert_body() { return alert_body; }
}
