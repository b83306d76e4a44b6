/*
 * Parcelable holder of four strings. writeToParcel writes did, name, pwd and statu in that order,
 * and CREATOR reads them back in the same order into a bean built by the no-arg constructor.
 */
package vstc.BAYI.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A camera whose password failed the weak-password check (MenuSafeFragment), handed to
 * CDeviceWeakPwdActivity in the "weak" extra: its id, name, password and connection status.
 */
public class WeakPassWordBean implements Parcelable {
	private String did, name, pwd, statu;

	public WeakPassWordBean() {
	}

	public String getDid() { return did; }
	public void setDid(String did) { this.did = did; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPwd() { return pwd; }
	public void setPwd(String pwd) { this.pwd = pwd; }
	public String getStatu() { return statu; }
	public void setStatu(String statu) { this.statu = statu; }

	/**
	 * Returns 0 because only strings are written and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order must match createFromParcel exactly: a Parcel has no field names, so reordering
	 * or adding a field on one side only shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(did);
		dest.writeString(name);
		dest.writeString(pwd);
		dest.writeString(statu);
	}

	public static final Creator<WeakPassWordBean> CREATOR = new Creator<WeakPassWordBean>() {
		@Override
		public WeakPassWordBean createFromParcel(Parcel in) {
			WeakPassWordBean b = new WeakPassWordBean();
			b.did = in.readString();
			b.name = in.readString();
			b.pwd = in.readString();
			b.statu = in.readString();
			return b;
		}

		@Override
		public WeakPassWordBean[] newArray(int size) {
			return new WeakPassWordBean[size];
		}
	};
}
