/*
 * Tests the home screen that follows a sign-in, driving it through Robolectric. Each test first
 * runs LaunchTest.host, which starts CloudServer, empties the camera lists and grants permissions.
 * home then signs alice in through the real login screen and opens the home it starts. Tests act
 * on the home's views and poll them with until while the looper and background threads run. cards
 * turns the camera list into "name: status" strings, and frames draws the window so drawer slides
 * advance. Update tests set the server's offered version before the home opens, and assertInstalls
 * checks the downloaded file and the installer intent.
 */
package vstc.BAYI.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.BAYI.activity.LaunchTest.host;
import static vstc.BAYI.activity.LaunchTest.idle;
import static vstc.BAYI.activity.LaunchTest.login;
import static vstc.BAYI.activity.LaunchTest.next;
import static vstc.BAYI.activity.LaunchTest.open;
import static vstc.BAYI.activity.LaunchTest.unhost;
import static vstc.BAYI.activity.LaunchTest.until;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.fragment.MenuIndexFragment;
import vstc.BAYI.fragment.MenuMoreFragment;
import vstc.BAYI.fragment.MenuSafeFragment;
import vstc.BAYI.fragment.MeuAllAlamMessageFragment;
import vstc.BAYI.stub.CloudServer;
import vstc2.nativecaller.NativeCaller;

/** The home after a sign-in: its camera list with the cameras' status, its drawer and tabs, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The Robolectric application that LaunchTest's helpers receive: host grants permissions and
     * registers service binders on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Starts CloudServer, empties LocalCameraData's static lists and registers the services'
        // binders before any screen is built.
        host(app);
    }

    @After
    public void tearDown() {
        // Stops the server and clears the camera lists again, so the next test's home inherits no
        // cameras.
        unhost();
    }

    /** Signs alice in with her cameras on the server and opens the home the login screen starts. */
    private IHomeMainActivity home(String... uidNamePwd) throws Exception {
        // Every test signs in as alice/pw1; the returned user id ties the devices added below to
        // her.
        String userid = CloudServer.createAccount("alice", "pw1");
        // Arguments come in triples of UID, name and password, so six arguments add two devices; a
        // count not divisible by three throws ArrayIndexOutOfBoundsException on the partial
        // triple.
        for (int i = 0; i < uidNamePwd.length; i += 3) {
            CloudServer.addDevice(userid, uidNamePwd[i], uidNamePwd[i + 1], uidNamePwd[i + 2], "0");
        }
        // Element 1 of login's result is the intent the login screen started, or null on failure;
        // open then throws on the null intent, and otherwise asserts that it names the home before
        // building it.
        return open(IHomeMainActivity.class, (Intent) login("alice", "pw1")[1]);
    }

    /** "name: status" of each camera card of the list. */
    private static List<String> cards(IHomeMainActivity home) {
        // fmi_root_linear holds one child card per camera, so the result follows the cards' order.
        ViewGroup list = (ViewGroup) home.findViewById(R.id.fmi_root_linear);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            // Each entry reads "Door: " followed by the localized status text, which is why tests
            // compare against getString values, not literal words.
            out.add(((TextView) card.findViewById(R.id.imib_cname_tv)).getText() + ": "
                    + ((TextView) card.findViewById(R.id.imib_status_tv)).getText());
        }
        return out;
    }

    @Test
    public void cameraListShowsAccountCamerasWithTheirP2PStatus() throws Exception {
        // Set before the home opens, so the first connection already meets the changed password
        // while Door keeps 888888 and comes up online.
        NativeCaller.camera("VSTC000002GARDN").put("pwd3", "other"); // this camera's password was changed
        final IHomeMainActivity home = home("VSTC000001DOORS", "Door", "888888", "VSTC000002GARDN", "Garden", "888888");
        final String online = app.getString(R.string.pppp_status_online);
        final String wrongPwd = app.getString(R.string.pppp_status_wrongpwd);
        // Statuses arrive asynchronously, so this polls for up to 10 s; size 2 plus both distinct
        // entries means exactly these two cards.
        assertTrue(until(() -> cards(home).size() == 2 && cards(home).contains("Door: " + online)
                && cards(home).contains("Garden: " + wrongPwd)));

        // a later status from the camera (BridgeService's callback) reaches its card
        NativeCaller.StartPPPP("VSTC000001DOORS", "admin", "wrong", 0, "", 0);
        // Waits for the asynchronous status callback to rewrite Door's card text from online to
        // wrong password.
        assertTrue(until(() -> cards(home).contains("Door: " + wrongPwd)));
    }

    @Test
    public void storedAccountSignsInAgainWithCamerasOfTheLocalTable() throws Exception {
        final IHomeMainActivity first = home("VSTC000001DOORS", "Door", "888888");
        // Waiting until the status is past "connecting" ensures the camera was connected and kept
        // before the app is restarted.
        assertTrue(until(() -> cards(first).size() == 1 && !cards(first).get(0).endsWith(
                app.getString(R.string.pppp_status_connecting)))); // kept in the camera table, then connected
        // Finishing the first home and clearing listItems leaves only what was persisted, so the
        // second home can list Door only from stored data.
        first.finish();
        LocalCameraData.listItems.clear(); // a new run of the app
        // BStartActivity is opened directly, as after a relaunch; the screen it starts must carry
        // the stored credentials with login_isauto 1, unlike the 0 a manual sign-in sends.
        Intent again = next(open(BStartActivity.class, new Intent(app, BStartActivity.class)));
        assertEquals(0, again.getIntExtra("isThirdLogin", -1));
        assertEquals(1, again.getIntExtra("login_isauto", -1));
        assertEquals("alice", again.getStringExtra("accname"));
        assertEquals("pw1", again.getStringExtra("accpwd"));
        final IHomeMainActivity home = open(IHomeMainActivity.class, again);
        // The auto-login shows in the server's call log as a "/login/auto" request; the card check
        // comes after it, so Door must reach online after the re-sign-in.
        assertTrue(until(() -> CloudServer.calls().toString().contains("/login/auto")));
        // Comparing the list's toString checks the whole list at once: exactly one card, Door,
        // online.
        assertTrue(until(() -> cards(home).toString().equals("[Door: " + app.getString(R.string.pppp_status_online) + "]")));
    }

    /** The screen's frames for half a second: a drawer slides only while it is drawn. */
    private static void frames(View view) throws InterruptedException {
        // The canvas takes the view's size, so the view must already be laid out;
        // Bitmap.createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // idle(16) still runs one whole 50 ms looper step, so 30 frames advance the looper clock
        // by 1.5 s and sleep about 0.75 s.
        for (int i = 0; i < 30; i++) {
            idle(16);
            view.draw(canvas);
        }
    }

    @Test
    public void drawerAndItsFourTabsSwitchThePages() throws Exception {
        IHomeMainActivity home = home();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.am_drawerlayout);
        ViewPager pager = (ViewPager) home.findViewById(R.id.am_viewpager);
        // tabs, pages and shown are parallel arrays: the i-th drawer item must select page
        // pages[i], showing a fragment of class shown[i]. The index tab comes last, so the loop
        // leaves page 0 first and then returns to it.
        int[] tabs = { R.id.amm_safe_linear, R.id.amm_message_linear, R.id.amm_more_linear, R.id.amm_index_linear };
        int[] pages = { 1, 2, 3, 0 };
        Class<?>[] shown = { MenuSafeFragment.class, MeuAllAlamMessageFragment.class, MenuMoreFragment.class,
                MenuIndexFragment.class };
        for (int i = 0; i < tabs.length; i++) {
            // The toggle opens the drawer; frames lets its slide finish before isDrawerOpen is
            // checked.
            home.findViewById(R.id.amt_main_toggle_iv).performClick();
            frames(home.getWindow().getDecorView());
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            // Choosing a tab must both close the drawer and switch the pager.
            home.findViewById(tabs[i]).performClick();
            frames(home.getWindow().getDecorView());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertEquals(pages[i], pager.getCurrentItem());
            // Asks the pager's adapter for the fragment at that position, to check its class and
            // that its view was created, not merely that the index changed.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pages[i]);
            assertEquals(shown[i], page.getClass());
            assertNotNull(page.getView());
        }
    }

    @Test
    public void accountWithoutCameraAddsItsFirstFromTheEmptyCamerasPage() throws Exception {
        final IHomeMainActivity home = home();
        // add and empty are expected in opposite states: hint shown and add hidden without
        // cameras, the reverse once a camera exists.
        final View add = home.findViewById(R.id.ihmtb_add_iv), empty = home.findViewById(R.id.fmi_hint_tv);
        // Polls, since the hint appears only after the home has settled its empty list.
        assertTrue(until(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, add.getVisibility());
        empty.performClick();
        Intent opened = next(home);
        assertEquals(0, opened.getIntExtra("camera_type", -1));
        assertEquals(0, opened.getIntExtra("startTask", -1));
        // open asserts the hint led to AAddNetCameraActivity; its adc_scan_relative item must then
        // lead to the hand-entry screen, which open checks the same way.
        AAddNetCameraActivity menu = open(AAddNetCameraActivity.class, opened);
        menu.findViewById(R.id.adc_scan_relative).performClick();
        AHandAddCameraActivity hand = open(AHandAddCameraActivity.class, next(menu));
        ((EditText) hand.findViewById(R.id.editDID)).setText("VSTC000001DOORS");
        ((EditText) hand.findViewById(R.id.editPwd)).setText("888888");
        // The home stays open underneath, so the new camera has to reach its existing list without
        // the test reopening it.
        hand.findViewById(R.id.btnAdd).performClick();
        assertTrue(until(() -> cards(home).size() == 1 && add.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, empty.getVisibility());
    }

    /**
     * Counts the server's "/app/update" calls, so tests can wait until a home's version check has
     * really been made.
     */
    private static int updateChecks() {
        int n = 0;
        for (String call : CloudServer.calls()) if (call.startsWith("/app/update")) n++;
        return n;
    }

    @Test
    public void optionalUpdateShowsItsNoticeUntilThatVersionIsSeen() throws Exception {
        // The server offers version 2.0 with notes and a one-byte package, not forced; with false
        // the home shows the dismissible notice, not the dialog the forced test expects.
        CloudServer.setAppVersion("2.0", "Faster live view", new byte[] {1}, false);
        IHomeMainActivity home = home();
        final View notice = home.findViewById(R.id.update_rl);
        assertTrue(until(() -> notice.getVisibility() == View.VISIBLE));
        // show_updateinfo expands the server's notes; know then dismisses the notice and, per the
        // test's name, marks this version as seen.
        home.findViewById(R.id.show_updateinfo).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.detail_ll2).getVisibility());
        assertEquals("Faster live view", ((TextView) home.findViewById(R.id.detail_info)).getText().toString());
        home.findViewById(R.id.know).performClick();
        assertEquals(View.GONE, notice.getVisibility());
        home.finish();

        // A relaunch through BStartActivity opens a second home for the stored account.
        IHomeMainActivity again = open(IHomeMainActivity.class, next(open(BStartActivity.class, new Intent(app, BStartActivity.class))));
        // Two checks prove the second home asked the server again, so a hidden notice afterwards
        // comes from the remembered version, not from a skipped check.
        assertTrue(until(() -> updateChecks() == 2));
        // Gives the answer time to be handled; without it, GONE could be read before the notice
        // would have appeared.
        idle(500);
        assertEquals(View.GONE, again.findViewById(R.id.update_rl).getVisibility());
    }

    @Test
    public void olderVersionOnTheServerShowsNoUpdateNotice() throws Exception {
        CloudServer.setAppVersion("0.9.9", "Old build", new byte[] {1}, false); // the app is 1.0
        IHomeMainActivity home = home();
        // Waits for the single check, then idles as above, so the absent notice is measured after
        // the answer was handled.
        assertTrue(until(() -> updateChecks() == 1));
        idle(500);
        assertEquals(View.GONE, home.findViewById(R.id.update_rl).getVisibility());
    }

    /** The home on a phone with its storage mounted, the server offering version 2.0 with apk. */
    private IHomeMainActivity offering(byte[] apk, boolean forced) throws Exception {
        // The download is written to external storage, so storage is marked mounted before the
        // home starts its check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CloudServer.setAppVersion("2.0", "Faster live view", apk, forced);
        return home();
    }

    /** The home, once its update download ends: update.apk holds apk, the installer opens on it, the home finishes. */
    private void assertInstalls(IHomeMainActivity home, byte[] apk) throws Exception {
        // The home finishes once it has handed the package to the installer, so waiting for
        // isFinishing also waits for the download.
        assertTrue(until(home::isFinishing));
        // update.apk sits at the root of external storage, and its bytes must equal the server's
        // package exactly.
        File file = new File(Environment.getExternalStorageDirectory(), "update.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void updateNowDownloadsTheOfferedPackageAndOpensTheInstaller() throws Exception {
        // The two install tests offer packages differing in their last byte, so each compares
        // against its own download.
        byte[] apk = {'P', 'K', 3, 4, 20};
        IHomeMainActivity home = offering(apk, false);
        assertTrue(until(() -> home.findViewById(R.id.update_rl).getVisibility() == View.VISIBLE));
        home.findViewById(R.id.updatebutton).performClick();
        assertInstalls(home, apk);
    }

    @Test
    public void forcedUpdateDialogShowsItsNotesAndItsButtonInstalls() throws Exception {
        byte[] apk = {'P', 'K', 3, 4, 30};
        IHomeMainActivity home = offering(apk, true);
        // With forced true the home shows an AlertDialog at start instead of the notice; its
        // message carries the notes, and its positive button starts the same download.
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Faster live view", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertInstalls(home, apk);
    }

    @Test
    public void signInOnAnotherPhoneSignsThisOneOutAndClearsTheStoredLogin() throws Exception {
        // Only the account is created; login then stores its session on this phone.
        CloudServer.createAccount("alice", "pw1");
        login("alice", "pw1");
        CloudServer.login("alice"); // another phone: the stored session key is no longer valid
        // The relaunch auto-logs in with the stored session, which the server now rejects.
        open(IHomeMainActivity.class, next(open(BStartActivity.class, new Intent(app, BStartActivity.class))));
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null)); // the auto-login was answered 401
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.c1_forced_logout_title), shadowOf(dialog).getTitle().toString());
        // Confirming the forced sign-out must wipe the stored login type and password and return
        // to the login screen; idle(100) lets that run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("", LoginData.getLoginType(app));
        assertEquals("", LoginData.getUserInfoPwdShare(app, "userpwd"));
        // The login screen is read from the application's started-activity queue, where the
        // sign-out started it.
        assertEquals(BLoginByVstarcamActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
