package vstc.BAYI.utils;

import android.content.Context;

import vstc.BAYI.client.R;

/** String helpers for camera replies and remote-control names. */
public class MyStringUtils {

	/**
	 * The value after key (e.g. "sys_ver=") in a camera's CGI reply, up to the next ';' or line
	 * end; "-1" when the key is missing (as the app's own spitValue in DeviceEditSensorDesActivity).
	 */
	public static String spitValue(String result, String key) {
		if (result == null || key == null) {
			return "";
		}
		int start = result.indexOf(key);
		if (start < 0) {
			return "-1";
		}
		start += key.length();
		int end = start;
		while (end < result.length() && result.charAt(end) != ';' && result.charAt(end) != '\r'
				&& result.charAt(end) != '\n') {
			end++;
		}
		return result.substring(start, end).trim();
	}

	/** Spaces a mac after every two characters: "A1B2" gives "A1 B2 ". */
	public static String changMac(String mac) {
		return mac.replaceAll("(.{2})", "$1 ");
	}

	/** The label of a remote-control type ("Tv", "Air", "Projector", others). */
	public static int infraredTypeChange(String type) {
		if ("Tv".equals(type)) {
			return R.string.rzi_type_tv;
		} else if ("Air".equals(type)) {
			return R.string.rzi_type_air;
		} else if ("Projector".equals(type)) {
			return R.string.rzi_type_projector;
		}
		return R.string.rzi_type_other;
	}

	/** A remote's shown name: the name the user gave it, else its type's label. */
	public static String infraredNameChange(Context context, String name, String type) {
		return name == null || name.length() == 0 ? context.getString(infraredTypeChange(type)) : name;
	}

	/** A numbered standard remote ("stu_N"): its type's label and the number. */
	public static String infraredStuNameChange(Context context, String name, String type, String index) {
		return context.getString(infraredTypeChange(type)) + " " + index;
	}
}
