/*
 * Mutable record for one device of the cloud list, with a getter and a setter per field and no
 * validation. Strings stay null and status stays 0 until set.
 */
package vstc.BAYI.bean;


/** A device of the account's cloud device list. */
public class Device {
	private String id;
	private String name;
	private String devPwd;
	private String user;
	private String event;
	private String push;
	/**
	 * An int here, unlike the string status of AlarmDevice and DoorBellDevice, so callers compare
	 * it as a number.
	 */
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDevPwd() {
		return devPwd;
	}

	public void setDevPwd(String devPwd) {
		this.devPwd = devPwd;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getPush() {
		return push;
	}

	public void setPush(String push) {
		this.push = push;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

