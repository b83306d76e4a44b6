// Stand-in for the appkefu customer-chat SDK (com.appkefu.lib.interfaces.KFAPIs): no-op.
package com.appkefu.lib.interfaces;

import android.content.Context;

public class KFAPIs {

    public static void visitorLogin(Context context) {
    }

    public static void Logout(Context context) {
    }
}
