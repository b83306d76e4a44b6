package vstc.BAYI.bean;

/** The one-key arming zone of an alarm camera: its id, where it came from (0 camera, 1 NVS), and its state (1 armed, 0 not). */
public class SmartZoneBean {
	private String id;
	private int source;
	private int isFlagstatus;

	public SmartZoneBean(String id, int source, int isFlagstatus) {
		this.id = id;
		this.source = source;
		this.isFlagstatus = isFlagstatus;
	}

	public String getId() {
		return id;
	}

	public int getSource() {
		return source;
	}

	public int getisFlagstatus() {
		return isFlagstatus;
	}

	public void setisFlagstatus(int isFlagstatus) {
		this.isFlagstatus = isFlagstatus;
	}
}
