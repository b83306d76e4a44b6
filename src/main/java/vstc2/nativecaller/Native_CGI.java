package vstc2.nativecaller;

import android.net.Uri;

/**
 * CGI commands for the zigbee devices behind a camera, sent through NativeCaller.TransferMessage
 * (cmd 2005, type 2). The camera answers through BridgeService.CallBackTransCMDString, which hands
 * the reply to the ZigbeeInterface: command 7 is the device list, command 6 a removal.
 */
public class Native_CGI {

	public static void getZigbeeDevList(String did, String pwd, String mark) {
		NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2005&command=7&type=2&mark=" + mark
				+ "&loginuse=admin&loginpas=" + Uri.encode(pwd) + "&user=admin&pwd=" + Uri.encode(pwd), 1);
	}

	public static void deleteZigbee(String did, String pwd, String mac) {
		NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2005&command=6&type=2&mark=" + mac
				+ "&loginuse=admin&loginpas=" + Uri.encode(pwd) + "&user=admin&pwd=" + Uri.encode(pwd), 1);
	}
}
