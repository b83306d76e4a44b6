package vstc.BAYI.data;

import java.util.HashMap;
import java.util.Map;

/** The last app update the server offered: version, date, type, download URL, hash and notes. */
public class UpDataInfo {

	public static Map<String, String> info = new HashMap<String, String>();

	public static void AddDate(String version, String date, String type, String download, String hash, String msCn,
			String msEn) {
		info.clear();
		info.put("version", version);
		info.put("date", date);
		info.put("type", type);
		info.put("download", download);
		info.put("hash", hash);
		info.put("ms_cn", msCn);
		info.put("ms_en", msEn);
	}
}
