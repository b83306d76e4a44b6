/*
 * Answers capability questions about a device by splitting its dotted firmware version into fields
 * and matching one numeric field against fixed sets of numbers. Every method is static and keeps
 * no state, so they can be called in any order. Each returns false (or 0 in getIsFunction) unless
 * the string has exactly four fields. A checked field that is not an integer makes
 * Integer.parseInt throw NumberFormatException, which reaches the caller. The later feature checks
 * delegate to the shared family helper, while the earlier ones repeat the same split and parse
 * inline.
 */
package object.p2pipcam.utils;

import vstc.BAYI.utilss.LogTools;

/**
 * Feature checks based on the fields of a four-part firmware version string.
 */
public class SystemVer
{

    public static boolean supportSensorCgi(String did,String sysver)
    {

        boolean ret = false;
        // The dot is escaped because split takes a regular expression; trailing empty fields are
        // dropped, so "1.2.3." yields three parts and fails the length check.
        String[] strArray = sysver.split("\\.");
        if (strArray.length == 4)
        {
            String ts = strArray[1];
            // A non-numeric field such as "1.a.2.3" throws here instead of returning false.
            int ver_pu1 = Integer.parseInt(ts);
            if (ver_pu1 == 5||ver_pu1 == 6
                    ||ver_pu1 == 65
                    || ver_pu1 == 57)
            {
                ret = true;
            }
        }
        return ret;
    }




    // 0: malformed version, 1-3: known device groups, 4: anything else
    public static int getIsFunction(String did, String sysver)
    {
        int ret = 4;
        String[] strArray = sysver.split("\\.");
        if (strArray.length == 4)
        {
            String ts = strArray[1];
            int ver_pu1 = Integer.parseInt(ts);
            // Branches are tested in order, so 5 and 6 land in groups 1 and 2 before the 1–9 range
            // is checked; field 1 = 7 gives 3, and field 1 = 12 stays 4.
            if (ver_pu1 == 5 || ver_pu1 == 65)
            {
                ret = 1;
            }
            else if (ver_pu1 == 6 || ver_pu1 == 57)
            {
                ret = 2;
            }
            else if (ver_pu1 >= 1 && ver_pu1 <= 9)
            {
                ret = 3;
            }

        }
        else
        {
            ret = 0;
        }
        return ret;
    }


    public static boolean getOutDoorFunction(String did, String sysver)
    {
        boolean ret = false;
        String[] strArray = sysver.split("\\.");
        if (strArray.length == 4)
        {
            String ts = strArray[2];
            int ver_pu2 = Integer.parseInt(ts);
            // Logs the parsed field on every four-field call.
            LogTools.e("nnn"+ver_pu2);
            if ((ver_pu2 >= 0 && ver_pu2 <= 40)||(ver_pu2==128)) {
                ret = true;
            }
        }
        return ret;
    }

    public static boolean supportPreset(String did,String sysver)
    {
        boolean ret = false;
        // A literal "0" is rejected before any splitting; any other string goes through the same
        // four-field rule as the rest.
        if(!sysver.equals("0")) {
            String[] strArray = sysver.split("\\.");
            if (strArray.length == 4) {
                String ts = strArray[1];
                int ver_pu1 = Integer.parseInt(ts);
                if (ver_pu1 == 51 || ver_pu1 == 52 || ver_pu1 == 54
                        || ver_pu1 == 56 || ver_pu1 == 59
                        || ver_pu1 == 60 || ver_pu1 == 61) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public static boolean isMP3Ver(String did,String sysver)
    {


        // The initial true is overwritten on every path, so the result is true only when field 1
        // is 58.
        boolean ret = true;
        String[] strArray = sysver.split("\\.");
        if (strArray.length == 4)
        {
            String ts = strArray[1];
            int ver_pu1 = Integer.parseInt(ts);
            if (ver_pu1 == 58)
            {
                ret = true;
            }
            else
            {
                ret = false;
            }
        }
        else
        {
            ret = false;
        }
        return ret;
    }

    /**
     * Same shape as isMP3Ver, but matches family 59 only.
     */
    public static boolean isBaByVer(String did,String sysver){
        boolean ret=true;
        String[] strArray=sysver.split("\\.");
        if (strArray.length==4){
            String ts = strArray[1];
            int ver_pu1 = Integer.parseInt(ts);
            if (ver_pu1==59)
            {
                ret=true;
            }else
            {
                ret=false;
            }
        }else
        {
            ret=false;
        }
        return ret;
    }

    /**
     * Matches family 61 only; the initial true is overwritten on every path.
     */
    public static boolean isDoorBellVer(String did,String sysver){
        boolean ret=true;
        String[] strArray=sysver.split("\\.");
        if (strArray.length==4){
            String ts = strArray[1];
            int ver_pu1 = Integer.parseInt(ts);
            if (ver_pu1==61)
            {
                ret=true;
            }else
            {
                ret=false;
            }
        }else
        {
            ret=false;
        }
        return ret;
    }



    /**
     * Accepts the same families as supportSensorCgi (5, 6, 57, 65) plus 61.
     */
    public static boolean isAlarmCamera(String did, String sysver) {
        boolean ret = false;
        String[] strArray = sysver.split("\\.");
        if (strArray.length == 4) {
            String ts = strArray[1];
            int ver_pu1 = Integer.parseInt(ts);
            if (ver_pu1 == 61||ver_pu1 == 5 || ver_pu1 == 6 || ver_pu1 == 57 || ver_pu1 == 65) {
                ret = true;
            }
        }
        return ret;
    }
    /**
     * True only for family 63; any other value or a wrong field count gives false.
     */
    public static boolean isSupportFocus(String did,String sysver){
        boolean ret=true;
        String[] strArray=sysver.split("\\.");
        if (strArray.length==4){
            String ts=strArray[1];
            int ver_pul=Integer.parseInt(ts);
            if (ver_pul==63){
                ret=true;
            }else
            {
                ret=false;
            }
        }else
        {
            ret=false;
        }
        return ret;
    }
    /**
     * True only for family 64, following the same pattern as isSupportFocus.
     */
    public static boolean isSupportRzi(String did,String sysver){
        boolean ret=true;
        String[] strArray=sysver.split("\\.");
        if (strArray.length==4){
            String ts=strArray[1];
            int ver_pul=Integer.parseInt(ts);
            if (ver_pul==64){
                ret=true;
            }else
            {
                ret=false;
            }
        }else
        {
            ret=false;
        }
        return ret;
    }

    public static boolean supportAlarm(String did,String sysver)
    {
        boolean ret = false;
        String[] strArray = sysver.split("\\.");
        if (strArray.length == 4)
        {
            String ts = strArray[1];
            int ver_pu1 = Integer.parseInt(ts);
            if (ver_pu1 == 5 || ver_pu1 == 6
                    || ver_pu1 == 65
                    || ver_pu1 == 57
                    ||ver_pu1==68
                    ||ver_pu1==66)
            {
                ret = true;
            }
        }
        return ret;
    }


    // The second field of a four-part version names the firmware family.
    private static boolean family(String sysver, int... values) {
        String[] strArray = sysver.split("\\.");
        if (strArray.length != 4) return false;
        int ver_pu1 = Integer.parseInt(strArray[1]);
        for (int v : values) {
            if (ver_pu1 == v) return true;
        }
        return false;
    }

    /** Panorama (VR) cameras of family 93: no PTZ and no resolution switch. */
    public static boolean supportVR93(String did, String sysver) {
        return family(sysver, 93);
    }

    /** Panorama (VR) cameras of family 60. */
    public static boolean supportVR60(String did, String sysver) {
        return family(sysver, 60);
    }

    /** Infrared remote cameras with a Zigbee gateway, family 67. */
    public static boolean isSupportRzi_zigbee(String did, String sysver) {
        return family(sysver, 67);
    }

    /** Families whose firmware can be upgraded from the app: 65 and 66. */
    public static boolean isUpgradeCamera(String did, String sysver) {
        return family(sysver, 65, 66);
    }
}
