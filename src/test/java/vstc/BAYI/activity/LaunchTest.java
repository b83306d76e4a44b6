/*
 * Tests the launch flow and the login screen, and holds the static helpers that HomeTest shares.
 * host prepares each test with the server, empty camera lists, granted permissions and service
 * binders, and unhost undoes that. idle, until and next advance the main looper's clock while
 * short real sleeps let the HTTP and camera threads run. open checks that an intent names the
 * expected screen before building it. login fills and submits the login screen, then waits for
 * either a started screen or a shown error. The screens call CloudServer and bind the services, so
 * host must run first, as the @Before methods ensure.
 */
package vstc.BAYI.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.service.AutoService;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.stub.CloudServer;

/** Launch (splash, guide, start) and the login screen, as the launcher joins them. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The host's part: the user grants the manifest's permissions; running services answer bindService. */
    static void host(Application app) throws Exception {
        CloudServer.start();
        // The camera lists are static and outlive a test, so both host and unhost clear them.
        LocalCameraData.listItems.clear();
        LocalCameraData.serviceData.clear();
        // Grants every permission the manifest requests, so screens checking a permission find it
        // granted unless a test denies it again.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Each of the two services is created directly and its onBind binder registered, so an
        // activity's bindService with that intent connects to that binder.
        for (Class<? extends Service> cls : Arrays.asList(BridgeService.class, AutoService.class)) {
            Intent intent = new Intent(app, cls);
            IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
        }
    }

    /** Stops the server and forgets the cameras this run kept in memory. */
    static void unhost() {
        CloudServer.stop();
        LocalCameraData.listItems.clear();
        LocalCameraData.serviceData.clear();
    }

    /** Lets the main looper and the HTTP and camera threads run for about ms milliseconds. */
    static void idle(int ms) throws InterruptedException {
        // Works in 50 ms steps, rounded up: idle(100) runs two steps, idle(16) one. Each step
        // advances the looper clock 50 ms but sleeps only 25 ms, so the looper runs about twice as
        // fast as real time for other threads.
        for (int t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    /** Idles until done holds (up to 10 s); false if it never did. */
    static boolean until(Callable<Boolean> done) throws Exception {
        // Checks before each idle, so a condition already true returns at once; at most 100 rounds
        // of idle(100). The final call gives the result, so a condition that turned true during
        // the last idle still counts.
        for (int t = 0; t < 10000 && !done.call(); t += 100) idle(100);
        return done.call();
    }

    /** The screen that from starts next (waiting up to 6 s for it), or null. */
    static Intent next(Activity from) throws InterruptedException {
        // Up to 60 polls of the activity's started-activity queue with idle(100) between; each
        // call takes the intent it returns off the queue.
        for (int t = 0; t < 6000; t += 100) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
            idle(100);
        }
        return null;
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails fast when the intent names another screen, and throws NullPointerException on a
        // null intent, which next and login return on timeout.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume and makes it visible, so its
        // views can be clicked at once.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Signs in on the login screen; returns it (the error shows there) and what it started. */
    static Object[] login(String account, String pwd) throws InterruptedException {
        // A fresh login screen on every call, so an error from an earlier attempt is never read.
        BLoginByVstarcamActivity login = Robolectric.buildActivity(BLoginByVstarcamActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_et)).setText(account);
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText(pwd);
        login.findViewById(R.id.login_btn).performClick();
        // Stops waiting as soon as an error shows, returning null as the started screen; otherwise
        // polls up to 6 s for one.
        for (int t = 0; t < 6000 && error(login) == null; t += 100) {
            Intent next = shadowOf(login).getNextStartedActivity();
            if (next != null) return new Object[] { login, next };
            idle(100);
        }
        return new Object[] { login, null };
    }

    static String error(Activity login) {
        TextView tv = (TextView) login.findViewById(R.id.login_error_tv);
        // null while the error view is hidden, so callers can tell no error from an empty message.
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
    }

    private Intent launch() throws InterruptedException {
        // Starts at the splash and returns whichever screen it leads to: the guide on a first run
        // in Chinese, otherwise the start screen.
        return next(Robolectric.buildActivity(BSplashActivity.class).setup().get());
    }

    @Before
    public void setUp() throws Exception {
        host(app);
    }

    @After
    public void tearDown() {
        unhost();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void firstRunShowsGuideWhoseLastPageLeadsToStartOnce() throws Exception {
        // Under the zh-rCN qualifier the first launch leads to the guide; open asserts that.
        BGuideActivity guide = open(BGuideActivity.class, launch());
        ((ViewPager) guide.findViewById(R.id.ag_viewpager)).setCurrentItem(3);
        // Page index 3 was just selected; idling lets the pager settle there before ig4_go_iv is
        // clicked.
        idle(100);
        guide.findViewById(R.id.ig4_go_iv).performClick();
        open(BStartActivity.class, shadowOf(guide).getNextStartedActivity());
        // the guide is seen once: the next launch goes to the start screen
        assertEquals(BStartActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void guideOnlyInChineseAndStartLeadsToLogin() throws Exception {
        // In the default locale the splash goes straight to the start screen, which open asserts.
        BStartActivity start = open(BStartActivity.class, launch());
        Intent login = next(start);
        assertEquals(BLoginByVstarcamActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("2", login.getStringExtra("isLogin"));
    }

    @Test
    public void storageGrantedOnFirstAskStartsTheServicesAndGoesOn() throws Exception {
        String[] storage = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        // host granted everything, so storage is denied again to make the start screen ask.
        shadowOf(app).denyPermissions(storage);
        BStartActivity start = open(BStartActivity.class, new Intent(app, BStartActivity.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        assertEquals(Arrays.asList(storage), Arrays.asList(asked.requestedPermissions));
        // Robolectric records the request as a started ACTION_REQUEST_PERMISSIONS activity, so it
        // is taken off the queue before next looks for the following screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(start).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(storage); // the user allows it
        // The result is delivered by hand with the same request code, as the system would after
        // the dialog.
        start.onRequestPermissionsResult(asked.requestCode, storage,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        List<ComponentName> started = new ArrayList<ComponentName>();
        // Drains every started service, so the checks below do not depend on their order.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) started.add(s.getComponent());
        assertTrue(started.contains(new ComponentName(app, BridgeService.class)));
        assertTrue(started.contains(new ComponentName(app, AutoService.class)));
        assertEquals(BLoginByVstarcamActivity.class.getName(), next(start).getComponent().getClassName());
    }

    @Test
    public void goodAccountSignsInToHomeAndIsKept() throws Exception {
        CloudServer.createAccount("alice", "pw1");
        // Element 1 of login's result is the screen the login started.
        Intent home = (Intent) login("alice", "pw1")[1];
        assertEquals(IHomeMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("isThirdLogin", -1));
        assertEquals(0, home.getIntExtra("login_isauto", -1)); // signed in: the home needs no auto-login
        assertEquals("alice", home.getStringExtra("accname"));
        assertEquals("pw1", home.getStringExtra("accpwd"));
        // The sign-in stores the login type and user name in LoginData, where the start screen
        // later finds them for auto-login.
        assertEquals("vstarcam", LoginData.getLoginType(app));
        assertEquals("alice", LoginData.getUserInfoPwdShare(app, "username"));
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyCall() throws Exception {
        // Each attempt opens its own login screen and stops waiting as soon as its error shows.
        Object[] noAccount = login("", "pw1");
        assertEquals(app.getString(R.string.c1_login_account_empty), error((Activity) noAccount[0]));
        Object[] noPwd = login("alice", "");
        assertEquals(app.getString(R.string.c1_login_pwd_empty), error((Activity) noPwd[0]));
        assertNull(noAccount[1]);
        assertNull(noPwd[1]);
        // No call reached the server, so both checks run before any request is made.
        assertEquals(0, CloudServer.calls().size());
    }

    @Test
    public void wrongPasswordIsRefusedByServerAndNothingKept() throws Exception {
        CloudServer.createAccount("alice", "pw1");
        Object[] refused = login("alice", "nope");
        assertNull(refused[1]);
        // The trailing space keeps this from matching other paths that begin with "/login", such
        // as "/login/auto".
        assertTrue(CloudServer.calls().get(0).startsWith("/login ")); // answered 403 there
        assertEquals(app.getString(R.string.c1_login_failed), error((Activity) refused[0]));
        // The login screen stays open for another try, and no login type is stored.
        assertFalse(((Activity) refused[0]).isFinishing());
        assertEquals("", LoginData.getLoginType(app));
    }
}
