// Stand-in for the X5 web SDK's SSL error answer (com.tencent.smtt.export.external.interfaces), over
// android.webkit.SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    void proceed();

    void cancel();
}
