// Stand-in for the X5 web SDK's WebViewClient (com.tencent.smtt.sdk), fed by android.webkit through
// com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** Refuses the page by default, as android.webkit does. */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
