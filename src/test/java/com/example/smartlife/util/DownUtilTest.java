/*
 * Checks DownUtil against a local HttpServer. A served text body must reach OnData. Once the
 * server stops, a text request and an image request must each reach their failure callback.
 * Callbacks append to a shared list, and await polls it while idling the main looper so that
 * results posted there are delivered.
 */
package com.example.smartlife.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Text and picture downloads, answered on the calling thread. */
@RunWith(RobolectricTestRunner.class)
public class DownUtilTest {
    private final List<String> got = new ArrayList<String>();

    /**
     * Waits at most 200 rounds of 20 ms, about four seconds, and stops early once n results are
     * in.
     */
    private void await(int n) throws InterruptedException {
        for (int i = 0; i < 200 && got.size() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downStringDeliversBodyOrFailure() throws Exception {
        // Port 0 lets the system pick a free port, which is read back after start.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/text", ex -> {
            byte[] b = "{\"ok\":1}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        DownUtil util = new DownUtil(RuntimeEnvironment.getApplication());
        DownUtil.onDataCallback cb = new DownUtil.onDataCallback() {
            public void OnFail() { got.add("fail"); }
            public void OnData(String data) { got.add(data); }
        };
        util.DownString("http://127.0.0.1:" + port + "/text", cb);
        await(1);
        // With the server stopped, both later requests hit a closed port and are expected to fail.
        server.stop(0);
        util.DownString("http://127.0.0.1:" + port + "/text", cb);
        util.DownIMG("http://127.0.0.1:" + port + "/pic.jpg", new DownUtil.onBitmapCallback() {
            public void OnFail() { got.add("img fail"); }
            public void OnBitmap(Bitmap bitmap) { got.add("img"); }
        });
        await(3);
        // Only the first result has a fixed position; the two failures may come in either order,
        // so they are checked with contains.
        assertEquals("{\"ok\":1}", got.get(0));
        assertEquals(3, got.size());
        assertEquals(true, got.contains("fail") && got.contains("img fail"));
    }
}
