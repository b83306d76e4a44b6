package vstc.BAYI.content;

/**
 * Build settings of this edition of the app.
 */
public class Custom {
    /** Edition id; "vstc" selects the account login screen. */
    public static String oemid = "vstc";
    /** "0": skip the start animation. */
    public static String start = "1";
    /** Settings key: the user chose the alternate (first) P2P init string. */
    public static String firstUID = "first_uid";
    /** Alarm push server written into the cameras. */
    public static String pushservice = "alarm.vendor.example";
    /** Where the app asks for a newer version. */
    public static String apkupdate = "https://api.vendor.example/app/update";
    public static boolean isAppAutoUpdata = true;
    public static String sinaKEY = "0";
    public static String qqAppkey = "0";
}
