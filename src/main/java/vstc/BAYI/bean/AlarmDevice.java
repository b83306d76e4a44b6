/*
 * Plain mutable holder for the camera behind an alarm. Each field has a getter and a setter that
 * store and return the value unchanged, with no checks. Strings stay null and typezoom stays 0
 * until they are set.
 */
package vstc.BAYI.bean;

/**
 * The camera behind a full-screen alarm (baby cry, lock): what the push or the camera table gives.
 */
public class AlarmDevice {
	private String name;
	private String devPwd;
	private String id;
	private String user;
	private String event;
	private String time;
	private int typezoom;
	/**
	 * status is a string here, while Device keeps its status as an int, so the two cannot be
	 * compared directly.
	 */
	private String status;
	private String linktype;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDevPwd() { return devPwd; }
	public void setDevPwd(String devPwd) { this.devPwd = devPwd; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getUser() { return user; }
	public void setUser(String user) { this.user = user; }
	public String getEvent() { return event; }
	public void setEvent(String event) { this.event = event; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public int getTypezoom() { return typezoom; }
	public void setTypezoom(int typezoom) { this.typezoom = typezoom; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getLinktype() { return linktype; }
	public void setLinktype(String linktype) { this.linktype = linktype; }
}
