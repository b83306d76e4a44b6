/*
 * Mutable holder for a doorbell alarm's camera, in which each field has a getter and a setter that
 * store and return it unchanged. It has the same fields as AlarmDevice, except that the id is
 * called did and the time is called date.
 */
package vstc.BAYI.bean;

/**
 * The camera behind a doorbell alarm screen.
 */
public class DoorBellDevice {
	private String name;
	private String devPwd;
	private String did;
	private String user;
	private String event;
	private String date;
	/**
	 * typezoom is the only int field and reads 0 until set; every other field stays null until
	 * set.
	 */
	private int typezoom;
	private String status;
	private String linktype;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDevPwd() { return devPwd; }
	public void setDevPwd(String devPwd) { this.devPwd = devPwd; }
	public String getDid() { return did; }
	public void setDid(String did) { this.did = did; }
	public String getUser() { return user; }
	public void setUser(String user) { this.user = user; }
	public String getEvent() { return event; }
	public void setEvent(String event) { this.event = event; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public int getTypezoom() { return typezoom; }
	public void setTypezoom(int typezoom) { this.typezoom = typezoom; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getLinktype() { return linktype; }
	public void setLinktype(String linktype) { this.linktype = linktype; }
}
