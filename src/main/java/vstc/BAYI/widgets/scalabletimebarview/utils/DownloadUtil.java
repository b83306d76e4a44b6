/*
 * Lazily created singleton that runs one asynchronous HTTP call per download. download builds the
 * request, queues it on the shared OkHttp client and returns at once. The response is streamed to
 * a file in 8 KB chunks, with progress reported in percent when the server sends a length. Each
 * queued download ends by calling onDownloadSuccess or onDownloadFailed.
 */
package vstc.BAYI.widgets.scalabletimebarview.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import vstc.BAYI.net.okhttp.OkHttpHelper;

/**
 * Downloads one file into a folder through the app's HTTP client. The listener is told on the
 * download thread: the progress in percent while it runs, then success or the failure.
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed(String reason);
    }

    /** Saves url as saveDir + name; a failed download leaves no file behind. */
    public void download(String url, final String saveDir, final String name, final OnDownloadListener listener) {
        Request request;
        try {
            // A malformed url makes the builder throw; that failure is reported right away on the
            // caller's thread, and nothing is queued.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onDownloadFailed("bad url " + url);
            return;
        }
        OkHttpHelper.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors arrive here with no response; getMessage may be null, and
                // String.valueOf turns that into the text "null".
                listener.onDownloadFailed(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(saveDir, name);
                try {
                    ResponseBody body = response.body();
                    // An answer that is not 2xx, or that has no body, is a failure and writes no
                    // file, because the file is only opened further down.
                    if (!response.isSuccessful() || body == null) {
                        listener.onDownloadFailed("HTTP " + response.code());
                        return;
                    }
                    // mkdirs creates any missing folders, and its result is ignored; a folder that
                    // cannot be written shows up as an IOException from FileOutputStream.
                    new File(saveDir).mkdirs();
                    // contentLength is -1 when the length is unknown, and progress is then
                    // skipped; 4096 of 8192 bytes gives 50. The product sum * 100 is computed in
                    // long, so large files do not overflow.
                    long total = body.contentLength(), sum = 0;
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            sum += n;
                            if (total > 0) {
                                listener.onDownloading((int) (sum * 100 / total));
                            }
                        }
                    } finally {
                        // Both streams are closed even when a write fails, before the catch
                        // deletes the partial file.
                        out.close();
                        in.close();
                    }
                    listener.onDownloadSuccess();
                } catch (IOException e) {
                    file.delete();
                    listener.onDownloadFailed(String.valueOf(e.getMessage()));
                } finally {
                    // Closing the response frees the connection on every path, including the early
                    // return.
                    response.close();
                }
            }
        });
    }
}
