/*
 * Checks that OkHttpHelper.toLocal moves a cloud URL onto the base held in the system property
 * OkHttpHelper.API_BASE, keeping path and query, and leaves URLs as they are when the property is
 * unset. While CloudServer runs, posts through the helper's singleton reach that local server. A
 * wrong password gets 403, and a right one gets a session whose authkey also works for auto-login
 * on another host. After the server stops, toLocal no longer rewrites, and a post to the old base
 * fails with an IOException delivered to onFailure on the main thread.
 */
package vstc.BAYI.net.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Request;
import vstc.BAYI.stub.CloudServer;

/** The HTTP layer's one setting: set, the cloud hosts go to this machine; unset, URLs stand. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpHelperTest {

    @After
    public void tearDown() {
        // Stopping the server clears the property, as the test checks after its own stop, so no
        // test starts with a server running or a base set.
        CloudServer.stop();
    }

    /** Posts and waits for the answer on the main thread: {code, body} or {-1, failure}. */
    private static Object[] post(String url, String json) throws Exception {
        // answer[0] stays null until a callback has run, and the wait loop below polls it.
        final Object[] answer = new Object[2];
        OkHttpHelper.getInstance().post(url, json, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                // Both callbacks must arrive on the main looper, which is why the loop has to idle
                // that looper before they can run.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answer[0] = -1;
                answer[1] = e;
            }

            @Override
            public void onResponse(int code, String body) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answer[0] = code;
                answer[1] = body;
            }
        });
        // At most 200 rounds of 25 ms, about 5 seconds: the sleep lets the network thread finish,
        // and idle runs the callback it posted to the main thread.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null here means neither callback ran within the wait.
        assertNotNull("no answer", answer[0]);
        return answer;
    }

    @Test
    public void settingSendsCloudHostsHereAndUnsetLeavesUrls() throws Exception {
        String url = "https://api.devicecloud.example/login/auto?x=1";
        // Cleared first, so this check sees no base whatever an earlier test left.
        System.clearProperty(OkHttpHelper.API_BASE);
        assertEquals(url, OkHttpHelper.toLocal(url));

        CloudServer.start();
        // Starting the server publishes its base in the property.
        String base = System.getProperty(OkHttpHelper.API_BASE);
        assertEquals(base + "/login/auto?x=1", OkHttpHelper.toLocal(url));
        // A bare address with a port is replaced in the same way: only the path survives.
        assertEquals(base + "/weixin/k", OkHttpHelper.toLocal("http://203.0.113.10:321/weixin/k"));

        String userid = CloudServer.createAccount("alice", "pw1");
        // This host differs from url's, yet both land on the same local server.
        Object[] bad = post("https://api.vendor.example/login", ParamsForm.getLoginParams("alice", "nope", "u", "en"));
        assertEquals(403, bad[0]);
        Object[] login = post("https://api.vendor.example/login", ParamsForm.getLoginParams("alice", "pw1", "u", "en"));
        assertEquals(200, login[0]);
        JSONObject session = new JSONObject((String) login[1]);
        assertEquals(userid, session.getString("userid"));

        // the session key works on another of the maker's hosts
        Object[] auto = post(url, ParamsForm.getAutoLoginParams(userid, "u", session.getString("authkey"), "en"));
        assertEquals(200, auto[0]);
        assertEquals(session.getString("authkey"), new JSONObject((String) auto[1]).getString("authkey"));

        // stopped: the setting is gone and the same call no longer reaches this machine's server
        CloudServer.stop();
        assertEquals(url, OkHttpHelper.toLocal(url));
        // The stale base is put back by hand, so toLocal rewrites to an address where nothing
        // listens and the post must fail.
        System.setProperty(OkHttpHelper.API_BASE, base);
        Object[] down = post(url, "{}");
        assertEquals(-1, down[0]);
        // A connection failure comes back as -1 with the IOException.
        assertTrue(down[1] instanceof java.io.IOException);
    }
}
