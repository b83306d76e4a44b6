package vstc.BAYI.utilss;

/**
 * Told by the HTTP layer (WebData, NewApi) when the server answers that this account has signed in
 * on another device: where (ipaddress), from which client type and the place (geo).
 */
public interface ErrResultAllInterface {
	void lastLoginInfo(String ipaddress, int ostype, String geo);
}
