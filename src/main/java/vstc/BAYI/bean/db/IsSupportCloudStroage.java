package vstc.BAYI.bean.db;

/** Row of the message database: a camera (uid) that reported cloud-storage support. */
public class IsSupportCloudStroage {
	private int id;
	private String uid;

	public IsSupportCloudStroage() {
	}

	public IsSupportCloudStroage(String uid) {
		this.uid = uid;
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
}
