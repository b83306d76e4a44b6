// Stand-in for the X5 web SDK's SSL error (com.tencent.smtt.export.external.interfaces.SslError);
// the app only passes it on.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
