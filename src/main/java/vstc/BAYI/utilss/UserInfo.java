/*
 * Serializable holder for the signed-in user's profile strings, with one getter and setter per
 * field. Nothing is checked or derived, and unset fields stay null.
 */
package vstc.BAYI.utilss;

/** The signed-in user's profile as the server shows it. */
public class UserInfo implements java.io.Serializable {
	/**
	 * Fixed so that streams written with this class keep deserializing while the fields stay
	 * compatible. Changing it makes old streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String email;
	private String phone;
	private String headPhoto;
	private String third;
	private String thirdAccount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public String getThird() {
		return third;
	}

	public void setThird(String third) {
		this.third = third;
	}

	public String getThirdAccount() {
		return thirdAccount;
	}

	public void setThirdAccount(String thirdAccount) {
		this.thirdAccount = thirdAccount;
	}
}
