// Stand-in for the X5 web SDK's log class (com.tencent.smtt.utils.TbsLog) over android.util.Log.
package com.tencent.smtt.utils;

public class TbsLog {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
