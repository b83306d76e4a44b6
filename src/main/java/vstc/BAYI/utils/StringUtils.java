package vstc.BAYI.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Text checks and conversions: empty and equal tests, input rules, UIDs and phone numbers.
 */
public class StringUtils {

    /** Also true for "null", what org.json's optString gives for a JSON null (the user/show fields). */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || s.equals("null");
    }

    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Turns each \\uXXXX escape into its character. */
    public static String decodeUnicode(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 5 < s.length() && s.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 5;
                    continue;
                } catch (NumberFormatException ignored) {
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** A smart device UID is "mac#type#ver". */
    public static long convertUidMac(String uid) {
        return Long.parseLong(uid.split("#")[0]);
    }

    public static int convertUidType(String uid) {
        return Integer.parseInt(uid.split("#")[1]);
    }

    public static int convertUidVer(String uid) {
        return Integer.parseInt(uid.split("#")[2]);
    }

    /** A camera UID: a letter prefix, six or more digits and five letters, dashes allowed. */
    public static boolean uidFormat(String uid) {
        return uid != null && Pattern.matches("[A-Za-z]{1,7}\\d{6,}[A-Za-z]{5}", getUID(uid));
    }

    /** The UID without dashes and spaces. */
    public static String getUID(String uid) {
        return uid.replace("-", "").replace(" ", "");
    }

    /** An 11-digit mobile number starting with 1. */
    public static boolean telFormat(String phone) {
        return phone != null && Pattern.matches("1\\d{10}", phone);
    }

    /** 13812345678 becomes 138****5678. */
    public static String hintPhone(String phone) {
        if (phone == null || phone.length() < 7) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static boolean isSpecialChar(String s) {
        return s != null && Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?\\\\\"]").matcher(s).find();
    }

    /** A password of at least six characters. */
    public static boolean isMatchShortLength(String pwd) {
        return pwd != null && pwd.length() >= 6;
    }

    /** A password made of letters and digits, with at least one of each. */
    public static boolean isCheckPattern(String pwd) {
        return pwd != null && Pattern.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]+", pwd);
    }

    /** A camera hotspot password: 8 to 63 characters. */
    public static boolean isIPCFormat(String pwd) {
        return pwd != null && pwd.length() >= 8 && pwd.length() <= 63;
    }

    /** The factory password of a camera hotspot. */
    public static String convertSSIDPwd(String ssid) {
        return "12345678";
    }

    /** Stores the camera type (the second field of its firmware version) under did_cameratype. */
    public static void getIsH264(Context context, String did, String sysver) {
        String[] parts = sysver.split("\\.");
        if (parts.length == 4) {
            MySharedPreferenceUtil.putString(context, did + "_cameratype", parts[1]);
        }
    }
}
