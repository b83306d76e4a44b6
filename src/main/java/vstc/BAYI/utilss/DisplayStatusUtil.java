package vstc.BAYI.utilss;

import android.content.Context;

import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc2.nativecaller.NativeCaller;

/** Starts a camera's P2P connection; its status comes back through BridgeService's callbacks. */
public class DisplayStatusUtil {

	public static void connectByService(String did, String pwd, Context context) {
		String account = MySharedPreferenceUtil.getString(context, "accountname", "");
		NativeCaller.StartPPPP(did, "admin", pwd, 1, account, 0);
	}
}
