// Stand-in for xUtils 2's HttpHandler (com.lidroid.xutils.http): the handle of a running
// HttpUtils request; cancel() stops it and silences its callback.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
