// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils): download(...) fetches a URL over
// HttpURLConnection into a file on a background thread and reports to the RequestCallBack on the
// main thread. With autoResume it asks for the rest of an existing file (Range) and appends when
// the server answers 206; autoRename is accepted and the file keeps the given name.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        post(handler, new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            public void run() {
                try {
                    final File file = fetch(handler, url, new File(target), autoResume, callBack);
                    post(handler, new Runnable() {
                        public void run() {
                            // Reports status 200 even when the server answered 206 for a resumed
                            // download; xUtils passes the response's actual status code.
                            callBack.onSuccess(new ResponseInfo<File>(file, 200));
                        }
                    });
                } catch (Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    post(handler, new Runnable() {
                        public void run() {
                            callBack.onFailure(error, error.getMessage());
                        }
                    });
                }
            }
        }, "HttpUtils-download").start();
        return handler;
    }

    private File fetch(HttpHandler<File> handler, String url, File file, boolean autoResume,
                       final RequestCallBack<File> callBack) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            long have = autoResume && file.isFile() ? file.length() : 0;
            if (have > 0) {
                c.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = c.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, c.getResponseMessage());
            }
            boolean append = have > 0 && code == 206;
            final long start = append ? have : 0;
            final long total = c.getContentLength() < 0 ? -1 : start + c.getContentLength();
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new HttpException(0, "cannot create " + dir);
            }
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                long done = start;
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (handler.isCancelled()) {
                        throw new HttpException(0, "cancelled");
                    }
                    out.write(buf, 0, n);
                    done += n;
                    final long current = done;
                    // Posts a progress callback for every read of up to 8 KB; xUtils throttles
                    // onLoading to the callback's rate.
                    post(handler, new Runnable() {
                        public void run() {
                            callBack.onLoading(total, current, false);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } finally {
            c.disconnect();
        }
    }

    private static void post(final HttpHandler<?> handler, final Runnable r) {
        MAIN.post(new Runnable() {
            public void run() {
                // After cancel no callback runs, not even onFailure for the "cancelled" error
                // thrown in fetch. xUtils reports a cancel through onCancelled, which this stub
                // never calls.
                if (!handler.isCancelled()) {
                    r.run();
                }
            }
        });
    }
}
