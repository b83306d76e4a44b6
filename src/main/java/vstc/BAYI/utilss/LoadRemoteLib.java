package vstc.BAYI.utilss;

import java.util.HashMap;
import java.util.Map;

/**
 * Code libraries of a camera's remote controls. The cloud list names, per remote, the library
 * (a maker library id, or the user's own learned codes); they are kept here by camera and name.
 */
public class LoadRemoteLib {

	public static final Map<String, String> libs = new HashMap<String, String>();

	/** The remote uses the maker's library mum. */
	public static void downLib(String uid, String type, String name, String mum) {
		libs.put(uid + ":" + name, type + ":" + mum);
	}

	/** The remote uses the user's own library libid. */
	public static void downLibMy(String uid, String type, String name, String libid) {
		libs.put(uid + ":" + name, type + ":my:" + libid);
	}
}
