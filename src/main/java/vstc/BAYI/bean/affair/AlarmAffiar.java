package vstc.BAYI.bean.affair;

import java.io.Serializable;

/**
 * An alarm push handed to LockAlarmActivity as the "alarm" extra:
 * (uid, user, pwd, date, linkname, event code), in the order MessageReceiver builds it.
 */
public class AlarmAffiar implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String user;
	private String pwd;
	private String date;
	private String linkname;
	private String event;

	public AlarmAffiar(String uid, String user, String pwd, String date, String linkname, String event) {
		this.uid = uid;
		this.user = user;
		this.pwd = pwd;
		this.date = date;
		this.linkname = linkname;
		this.event = event;
	}

	public String getUid() { return uid; }
	public String getUser() { return user; }
	public String getPwd() { return pwd; }
	public String getDate() { return date; }
	public String getLinkname() { return linkname; }
	public String getEvent() { return event; }
}
