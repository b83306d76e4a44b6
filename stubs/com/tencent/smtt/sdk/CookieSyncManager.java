// Stand-in for the X5 web SDK's cookie sync (com.tencent.smtt.sdk.CookieSyncManager) over
// android.webkit.CookieManager.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.CookieManager;

public class CookieSyncManager {

    private static CookieSyncManager instance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) instance = new CookieSyncManager();
        return instance;
    }

    /** createInstance must have run first. */
    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called first");
        return instance;
    }

    public void sync() {
        CookieManager.getInstance().flush();
    }
}
