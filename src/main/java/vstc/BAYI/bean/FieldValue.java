package vstc.BAYI.bean;

/**
 * One alarm centre a camera can be joined to (IPClistActivity's rows): its id and its name.
 */
public class FieldValue {
	private int id;
	private String name;

	public FieldValue(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getid() {
		return id;
	}

	public String getname() {
		return name;
	}
}
