// Stand-in for the X5 web SDK's WebChromeClient (com.tencent.smtt.sdk), fed by android.webkit through
// com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
