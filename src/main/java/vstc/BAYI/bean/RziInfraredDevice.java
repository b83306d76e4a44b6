package vstc.BAYI.bean;

/** A remote-controlled (infrared) or zigbee part of a camera: its mac, name, type and code mark. */
public class RziInfraredDevice {
	public String mac;
	public String name;
	public String type;
	public String mark;

	public String getdeviceMac() {
		return mac;
	}

	public void setdeviceMac(String mac) {
		this.mac = mac;
	}

	public void setdeviceName(String name) {
		this.name = name;
	}

	public void setdeviceType(String type) {
		this.type = type;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}
}
