// Stand-in for the X5 web SDK's loader (com.tencent.smtt.sdk.QbSdk): there is no X5 core to load;
// the web view runs on android.webkit.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public static void preInit(Context context) {
    }
}
