/*
 * Mutable holder of a camera's four login strings. The getters return exactly what the setters
 * stored, and each value is null until set.
 */
package vstc.BAYI.bean;

/** Id, name, user and password of one camera. */
public class CameraParamsBean {
	private String did;
	private String name;
	private String user;
	private String pwd;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
