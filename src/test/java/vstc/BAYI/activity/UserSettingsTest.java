package vstc.BAYI.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.BAYI.activity.LaunchTest.host;
import static vstc.BAYI.activity.LaunchTest.login;
import static vstc.BAYI.activity.LaunchTest.open;
import static vstc.BAYI.activity.LaunchTest.unhost;
import static vstc.BAYI.activity.LaunchTest.until;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import vstc.BAYI.client.R;
import vstc.BAYI.stub.CloudServer;

/** Account and user settings, each screen opened from the one that opens it in the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UserSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String userid;

    @Before
    public void setUp() throws Exception {
        host(app);
        userid = CloudServer.createAccount("alice", "pw1");
    }

    @After
    public void tearDown() {
        unhost();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Signs alice in, opens the home, taps the drawer's head: the user settings, once user/show answered. */
    private UserSettingActivity settings() throws Exception {
        IHomeMainActivity home = open(IHomeMainActivity.class, (Intent) login("alice", "pw1")[1]);
        home.findViewById(R.id.amm_user_head).performClick();
        final UserSettingActivity s = open(UserSettingActivity.class, shadowOf(home).getNextStartedActivity());
        assertTrue(until(() -> CloudServer.calls().toString().contains("/user/show")));
        LaunchTest.idle(300);
        return s;
    }

    @Test
    public void showsTheSignedInAccountFromUserShow() throws Exception {
        final UserSettingActivity s = settings();
        assertEquals("alice", text(s, R.id.aus_accountname_tv));
        assertEquals("alice", text(s, R.id.aus_nickname_tv));
    }
}
