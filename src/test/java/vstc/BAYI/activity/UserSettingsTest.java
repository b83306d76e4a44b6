/*
 * Robolectric tests that drive the account screens the way a user reaches them and check three
 * things: the views, the user record kept by CloudServer, and the local preferences. setUp calls
 * host and creates alice on CloudServer before each test, and tearDown calls unhost after it. Most
 * tests sign in with login, reach a screen by clicking the view that opens it, type into its
 * fields and click its buttons. Robolectric does not route results from one screen to another, so
 * each test takes the request intent from the shadow and passes the child's result back with
 * receiveResult. Server work is asynchronous, so checks poll with until, or with started when
 * waiting for a screen to start.
 */
package vstc.BAYI.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.BAYI.activity.LaunchTest.host;
import static vstc.BAYI.activity.LaunchTest.idle;
import static vstc.BAYI.activity.LaunchTest.login;
import static vstc.BAYI.activity.LaunchTest.open;
import static vstc.BAYI.activity.LaunchTest.unhost;
import static vstc.BAYI.activity.LaunchTest.until;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alexvasilkov.gestures.views.GestureImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vstc.BAYI.activity.alarmnotice.AlarmNoticeWayActivity;
import vstc.BAYI.activity.alarmnotice.ClientNoticeActivity;
import vstc.BAYI.activity.alarmnotice.TelNoticeActivity;
import vstc.BAYI.activity.tools.PicDetailsActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.fragment.MenuSafeFragment;
import vstc.BAYI.stub.CloudServer;
import vstc.BAYI.utils.MySharedPreferenceUtil;

/**
 * Account and user settings, each screen opened from the one that opens it in the app:
 * the home's drawer head opens the user settings, which open the nickname, password, phone and
 * avatar flows; the "more" tab opens the privacy terms; the safety tab opens the lock password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN") // the phone rows are shown in Chinese only
public class UserSettingsTest {
    /**
     * The Robolectric application; preferences, string lookups and the queue of started activities
     * are all read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The id createAccount returned for alice; every CloudServer.user lookup uses it to read her
     * server record.
     */
    private String userid;
    /**
     * Set by settings() and by the tests that open the home themselves; the nickname test uses it
     * to read the drawer's name.
     */
    private IHomeMainActivity home;

    @Before
    public void setUp() throws Exception {
        // host runs before createAccount, so every test begins with a newly created alice account.
        host(app);
        userid = CloudServer.createAccount("alice", "pw1");
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including failed ones, so host from setUp is always
        // undone.
        unhost();
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not in the activity's layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Setting the text directly fires the field's TextWatchers but sends no key events.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private String toast() {
        // Returns null when no toast has been shown yet.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen the app starts of type cls (other starts are skipped), waiting up to 6 s. */
    private Intent started(Class<? extends Activity> cls) throws InterruptedException {
        // Polls 60 times, 100 ms apart, for about 6 s in all, then returns null; the exit-login
        // failure test relies on that null.
        for (int t = 0; t < 6000; t += 100) {
            // Drains the whole queue of started intents, so any other intent is consumed and a
            // later call can no longer find it.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Implicit intents such as ACTION_PICK have no component and are passed over here.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
            }
            // Lets the main looper and pending server replies advance before the queue is checked
            // again.
            idle(100);
        }
        return null;
    }

    /** Signs alice in, opens the home, taps the drawer's head: the user settings once user/show answered. */
    private UserSettingActivity settings() throws Exception {
        // Index 1 of the array login returns is the intent that opens the home.
        home = open(IHomeMainActivity.class, (Intent) login("alice", "pw1")[1]);
        home.findViewById(R.id.amm_user_head).performClick();
        // If the settings screen never starts, started returns null and open receives a null
        // intent.
        UserSettingActivity s = open(UserSettingActivity.class, started(UserSettingActivity.class));
        // The nickname view shows alice only after the user/show reply is applied, so later reads
        // see server data rather than the initial layout.
        assertTrue(until(() -> "alice".equals(text(s, R.id.aus_nickname_tv)))); // user/show answered
        return s;
    }

    /** A w x h picture written as PNG to file. */
    private static File picture(File file, int w, int h) throws Exception {
        // mkdirs is needed because the crop output path may sit in a folder that does not exist
        // yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A blank bitmap of the requested size; PNG is lossless and ignores the quality value, so
        // the decoded file keeps w and h exactly.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed before anything reads the file, so the bytes are on disk when the
        // app decodes them.
        out.close();
        return file;
    }

    // ---- the jobs ----

    @Test
    public void userSettingsShowTheSignedInAccountFromUserShow() throws Exception {
        // The 8 px width later identifies this picture among whatever else the avatar view could
        // show.
        File png = picture(new File(app.getCacheDir(), "a.png"), 8, 8);
        // The name given to addPicture matches the path in the avatar URL on the next line.
        CloudServer.addPicture("avatar.png", java.nio.file.Files.readAllBytes(png.toPath()));
        // The arguments are phone, email and avatar URL, in that order.
        CloudServer.setProfile(userid, "13812345678", "bob@mail.example", CloudServer.base() + "/pic/avatar.png");
        final UserSettingActivity s = settings();
        assertEquals("alice", text(s, R.id.aus_accountname_tv));
        assertEquals("alice", text(s, R.id.aus_nickname_tv));
        // Masking keeps the first three and last four digits: 13812345678 becomes 138 + **** +
        // 5678.
        assertEquals("138****5678", text(s, R.id.aus_phone_bind_tv));
        assertEquals(app.getString(R.string.already_bind), text(s, R.id.aus_phone_bound_status_tv));
        assertEquals("b****@mail.example", text(s, R.id.aus_bind_mail_tv));
        // The bound phone is also stored locally under "phonebound"; the fresh-account test checks
        // that this key is absent.
        assertEquals("13812345678", MySharedPreferenceUtil.getString(app, "phonebound", null));
        final android.widget.ImageView avatar = (android.widget.ImageView) s.findViewById(R.id.aus_touxiang_civ);
        // The avatar loads asynchronously; requiring a BitmapDrawable 8 px wide rejects a
        // placeholder of a different size.
        assertTrue(until(() -> avatar.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 8));
    }

    @Test
    public void nicknameIsSavedOnTheServerAndShownBack() throws Exception {
        UserSettingActivity s = settings();
        s.findViewById(R.id.aus_nickname_linear).performClick();
        // The nickname screen is started for result; this test keeps the request intent so it can
        // return the result by hand.
        Intent intent = shadowOf(s).getNextStartedActivityForResult().intent;
        UModifyNameActivity modify = open(UModifyNameActivity.class, intent);
        assertEquals("alice", text(modify, R.id.amn_name_et));
        type(modify, R.id.amn_name_et, "Alice W");
        modify.findViewById(R.id.amn_done_tv).performClick();
        // The screen finishes only after the server has accepted the new realname.
        assertTrue(until(modify::isFinishing));
        assertEquals("Alice W", CloudServer.user(userid).get("realname").getAsString());
        // receiveResult matches the intent to its original request code, so the settings screen's
        // onActivityResult runs as it would on a device.
        shadowOf(s).receiveResult(intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertEquals("Alice W", text(s, R.id.aus_nickname_tv));
        // The new name is also stored under "linkname" in preferences.
        assertEquals("Alice W", MySharedPreferenceUtil.getString(app, "linkname", null));
        // The drawer may update later than the settings screen, so the check polls.
        assertTrue(until(() -> "Alice W".equals(text(home, R.id.amm_nickname)))); // the drawer's name too
    }

    @Test
    public void passwordChangeClearsEveryStoredLoginAndOpensTheLoginScreen() throws Exception {
        UserSettingActivity s = settings();
        s.findViewById(R.id.aus_editpwd_linear).performClick();
        UModifyUserPwdActivity pwd = open(UModifyUserPwdActivity.class, started(UModifyUserPwdActivity.class));
        type(pwd, R.id.amup_oldpwd_et, "pw1");
        type(pwd, R.id.amup_newpwd_et, "abc123");
        type(pwd, R.id.amup_repwd_et, "abc123");
        pwd.findViewById(R.id.amup_done_linear).performClick();
        // A successful change ends on BLoginByVstarcam; started waits up to 6 s for it.
        Intent next = started(BLoginByVstarcam.class);
        assertNotNull(next);
        assertEquals("abc123", CloudServer.user(userid).get("password").getAsString());
        // The login type and the saved password are reset to empty strings, and accountname is
        // removed (null), not set to empty.
        assertEquals("", LoginData.getLoginType(app));
        assertEquals("", LoginData.getUserInfoPwdShare(app, "userpwd"));
        assertNull(MySharedPreferenceUtil.getString(app, "accountname", null));
        assertTrue(until(pwd::isFinishing));
    }

    @Test
    public void phoneIsBoundWithTheTextedCode() throws Exception {
        UserSettingActivity s = settings();
        s.findViewById(R.id.aus_phone_bound_linear).performClick();
        // With no phone bound, the phone row opens the bind tip screen for result.
        Intent tipIntent = shadowOf(s).getNextStartedActivityForResult().intent;
        UBindAccountTipActivity tip = open(UBindAccountTipActivity.class, tipIntent); // nothing bound yet
        tip.findViewById(R.id.abat_bind_btn).performClick();
        Intent sendIntent = shadowOf(tip).getNextStartedActivityForResult().intent;
        UBindPhoneSendCodeActivity send = open(UBindPhoneSendCodeActivity.class, sendIntent);
        type(send, R.id.abpsc_phone_et, "13812345678");
        send.findViewById(R.id.abpsc_sendcode_btn).performClick();
        // Waits until the server has issued a code for alice, then types that code into the form.
        assertTrue(until(() -> CloudServer.telCode(userid) != null));
        type(send, R.id.abpsc_code_et, CloudServer.telCode(userid));
        send.findViewById(R.id.abpsc_next_btn).performClick();
        assertTrue(until(send::isFinishing));
        assertEquals("13812345678", CloudServer.user(userid).get("bindtel").getAsString());
        // Results are passed back from the innermost screen outward: first send to tip, then tip
        // to settings, because tip's result exists only after it has handled send's.
        shadowOf(tip).receiveResult(sendIntent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        shadowOf(s).receiveResult(tipIntent, shadowOf(tip).getResultCode(), shadowOf(tip).getResultIntent());
        assertEquals("138****5678", text(s, R.id.aus_phone_bind_tv));
        assertEquals(app.getString(R.string.already_bind), text(s, R.id.aus_phone_bound_status_tv));
    }

    @Test
    public void alarmNoticeWayShowsPushAndPhoneNoticeAndOpensTheirScreens() throws Exception {
        // Only signs in; the home is not opened.
        login("alice", "pw1");
        // nothing in the app opens this screen: it is started as a camera's screen would, with "did"
        app.getSharedPreferences("system_firm", 0).edit().putString("VSTC000001DOORS", "48.65.1.1").commit();
        // A firmware version for this did is saved before the screen opens; with it the screen
        // shows the phone-alarm row.
        Intent way = new Intent(app, AlarmNoticeWayActivity.class).putExtra("did", "VSTC000001DOORS");
        AlarmNoticeWayActivity a = open(AlarmNoticeWayActivity.class, way);
        assertTrue(a.findViewById(R.id.aanw_tel_linear).isShown()); // a camera whose firmware has phone alarms
        // Phone alarms read as not open while alice has no bound phone.
        assertTrue(until(() -> text(a, R.id.aanw_tel_status_tv).equals(app.getString(R.string.not_open))));
        assertFalse(((ToggleButton) a.findViewById(R.id.aanw_client_tb)).isChecked()); // no push token yet
        a.findViewById(R.id.aanw_tel_notice_relative).performClick(); // no phone: bind one first
        // Type 1 is the bind request made when no number is bound yet; the change flow below uses
        // type 2.
        assertEquals(1, started(UBindPhoneSendCodeActivity.class).getIntExtra("type", 0));

        // The second half binds a phone on the server and obtains a push token, then opens the
        // same screen again.
        CloudServer.setProfile(userid, "13812345678", null, null);
        LaunchTest.next(org.robolectric.Robolectric.buildActivity(BSplashActivity.class).setup().get()); // it starts the push service
        open(IHomeMainActivity.class, (Intent) login("alice", "pw1")[1]); // the home registers the push token
        // push_token stays JSON null on the server until the home has registered it.
        assertTrue(until(() -> !CloudServer.user(userid).get("push_token").isJsonNull()));
        // The same intent opens a new instance, which reads the updated server state.
        final AlarmNoticeWayActivity b = open(AlarmNoticeWayActivity.class, way);
        assertTrue(until(() -> text(b, R.id.aanw_tel_status_tv).equals(app.getString(R.string.already_open))));
        assertTrue(((ToggleButton) b.findViewById(R.id.aanw_client_tb)).isChecked());
        b.findViewById(R.id.aanw_tel_notice_relative).performClick();
        TelNoticeActivity tel = open(TelNoticeActivity.class, started(TelNoticeActivity.class));
        assertEquals("13812345678", text(tel, R.id.atn_first_tv));
        // The remaining count is formatted into remaining_item as "0".
        assertEquals(app.getString(R.string.remaining_item, "0"), text(tel, R.id.atn_remain_tv));
        b.findViewById(R.id.aanw_client_notice_way).performClick();
        ClientNoticeActivity client = open(ClientNoticeActivity.class, started(ClientNoticeActivity.class));
        // The push row's help screen loads this fixed page into its WebView.
        assertEquals("https://app-faq.camera-cloud.example/",
                shadowOf((WebView) client.findViewById(R.id.acn_webview)).getLastLoadedUrl());
    }

    @Test
    public void alarmPhoneNumberIsKeptUnderItsPreferenceKey() {
        // Needs no sign-in: the number is kept only in local preferences.
        YAlarmLogSetCall set = open(YAlarmLogSetCall.class, new Intent(app, YAlarmLogSetCall.class));
        // Surrounding spaces are trimmed, so " 110 " is stored as "110".
        type(set, R.id.et_call_number, " 110 ");
        set.findViewById(R.id.tv_set_isok).performClick();
        // The save is local, so the screen finishes at once and no polling is needed.
        assertTrue(set.isFinishing());
        // The key and file names are used exactly as the screen writes them.
        assertEquals("110", app.getSharedPreferences("alaemlog", 0).getString("alarmlogcall", null));
        YAlarmLogSetCall again = open(YAlarmLogSetCall.class, new Intent(app, YAlarmLogSetCall.class));
        // A new instance fills its field from the stored value.
        assertEquals("110", text(again, R.id.et_call_number));
    }

    /**
     * The avatar: gallery pick, crop, a token from avatar/token, then the served qiniu SDK uploads
     * to its storage host, which can't be reached here: the upload fails and the screen says so.
     */
    @Test
    public void avatarGetsAnUploadTokenAndGoesToQiniu() throws Exception {
        UserSettingActivity s = settings();
        s.findViewById(R.id.aus_touxiang_relative).performClick();
        // Clicking the avatar row shows a chooser dialog; the button clicked here leads to a
        // gallery pick, as the ACTION_PICK check shows.
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.btn_user_pop_gre1).performClick();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = picture(new File(app.getCacheDir(), "gallery.png"), 300, 200);
        // The gallery result carries the file's Uri as data, which the screen passes on to the
        // crop request.
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop output Uri tells the test where the cropped image is expected.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Nothing crops here, so the test writes a 170 by 170 file at that Uri itself.
        picture(new File(out.getPath()), 170, 170); // the cropper writes its picture there
        shadowOf(s).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload token request appears in CloudServer's call log.
        assertTrue(until(() -> CloudServer.calls().toString().contains("/avatar/token")));
        // The storage upload cannot connect, so the screen shows the net_connetcion_falie toast.
        assertTrue(until(() -> app.getString(R.string.net_connetcion_falie).equals(toast())));
        // The read defaults to true, so false shows the screen stored the flag as false.
        assertFalse(MySharedPreferenceUtil.getBoolean(app, "upload_iamgeurl", true));
    }

    @Test
    public void qqAndSinaCancelledSignInBindsNothing() throws Exception {
        UserSettingActivity s = settings();
        // The bind statuses are captured before the clicks so they can be compared after them.
        String qq = text(s, R.id.aus_qq_bound_status_tv), sina = text(s, R.id.aus_weibo_bind_status_tv);
        s.findViewById(R.id.aus_qq_bound_linear).performClick();
        s.findViewById(R.id.aus_weibo_bind_linear).performClick();
        // Gives any bind request time to reach the server before the log is checked.
        idle(500);
        assertFalse(CloudServer.calls().toString().contains("/binding/"));
        assertEquals(qq, text(s, R.id.aus_qq_bound_status_tv));
        assertEquals(sina, text(s, R.id.aus_weibo_bind_status_tv));
        // A fresh account's binding field is JSON null, and it stays null.
        assertTrue(CloudServer.user(userid).get("binding").isJsonNull());
    }

    @Test
    public void exitLoginDialogSignsOutAndReturnsToLogin() throws Exception {
        UserSettingActivity s = settings();
        s.findViewById(R.id.aus_exitLogin_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is identified by its exit_alert title before its confirm button is clicked.
        assertEquals(app.getString(R.string.exit_alert), ((TextView) dialog.findViewById(R.id.del_title_tv)).getText().toString());
        dialog.findViewById(R.id.del_confirm_btn).performClick();
        // Sign-out ends on BLoginByVstarcamActivity with isLogin "1"; the password change test
        // waits for BLoginByVstarcam instead.
        Intent login = started(BLoginByVstarcamActivity.class);
        assertEquals("1", login.getStringExtra("isLogin"));
        // A null authkey on the server record means the session was ended there.
        assertTrue(CloudServer.user(userid).get("authkey").isJsonNull()); // signed out on the server
        assertEquals("", LoginData.getLoginType(app));
        assertEquals("", LoginData.getUserInfoPwdShare(app, "userpwd"));
    }

    @Test
    public void privacyPolicyFromTheMoreTabLoadsItsPage() throws Exception {
        home = open(IHomeMainActivity.class, (Intent) login("alice", "pw1")[1]);
        home.findViewById(R.id.amm_more_linear).performClick();
        // The more tab's fragment views must exist before fmm_privacy_linear can be found through
        // the home.
        idle(300);
        home.findViewById(R.id.fmm_privacy_linear).performClick();
        BPrivacyPolicyActivity p = open(BPrivacyPolicyActivity.class, started(BPrivacyPolicyActivity.class));
        assertEquals("http://www.vendor.example/Privacy.html",
                shadowOf((WebView) p.findViewById(R.id.wv_privacy_policy)).getLastLoadedUrl());
    }

    @Test
    public void pictureDetailsShowThePictureOfItsPath() throws Exception {
        // Width and height differ, so the size checks would catch them swapped.
        File pic = picture(new File(app.getCacheDir(), "d1.png"), 64, 48);
        // as the alarm list's picture opens it
        PicDetailsActivity d = open(PicDetailsActivity.class,
                new Intent(app, PicDetailsActivity.class).putExtra("file", pic.getAbsolutePath()));
        GestureImageView view = (GestureImageView) d.findViewById(R.id.photo_full_image);
        assertEquals(64, view.getDrawable().getIntrinsicWidth());
        assertEquals(48, view.getDrawable().getIntrinsicHeight());
        assertFalse(d.isFinishing());
        // With no "file" extra, the screen finishes during setup.
        assertTrue(open(PicDetailsActivity.class, new Intent(app, PicDetailsActivity.class)).isFinishing());
    }

    @Test
    public void lockPasswordSetFromTheSafetyTabIsAskedWhenTheAppComesBack() throws Exception {
        home = open(IHomeMainActivity.class, (Intent) login("alice", "pw1")[1]);
        ViewPager pager = (ViewPager) home.findViewById(R.id.am_viewpager);
        // instantiateItem at position 1 returns the safety tab's fragment; its view holds the lock
        // row.
        MenuSafeFragment safe = (MenuSafeFragment) pager.getAdapter().instantiateItem(pager, 1);
        safe.getView().findViewById(R.id.fms_gesturepwd_linear).performClick();
        Intent setIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CGesturePwdActivity.class.getName(), setIntent.getComponent().getClassName());
        // The absence of EXTRA_UNLOCK puts the screen in set mode rather than unlock mode.
        assertFalse(setIntent.hasExtra(CGesturePwdActivity.EXTRA_UNLOCK));
        CGesturePwdActivity set = open(CGesturePwdActivity.class, setIntent);
        // The same code is entered twice, once to set it and once to confirm it; the screen
        // finishes after the second click.
        for (int i = 0; i < 2; i++) {
            type(set, R.id.gesture_pwd_et, "2580");
            set.findViewById(R.id.gesture_pwd_ok_btn).performClick();
        }
        assertTrue(set.isFinishing());
        // the app is started again: the start screen arms the lock, the home asks for it
        open(BStartActivity.class, new Intent(app, BStartActivity.class));
        home = open(IHomeMainActivity.class, started(IHomeMainActivity.class));
        Intent lock = started(CGesturePwdActivity.class);
        assertTrue(lock.getBooleanExtra(CGesturePwdActivity.EXTRA_UNLOCK, false));
    }

    // ---- rules and error paths ----

    @Test
    public void freshAccountShowsNothingBoundAndItsRowsOfferBinding() throws Exception {
        // Nothing is bound on a fresh account, so none of the profile fields are filled.
        UserSettingActivity s = settings(); // user/show answers bindtel, email, binding, avatar null
        assertFalse(s.isFinishing());
        assertEquals("", text(s, R.id.aus_phone_bind_tv));
        assertFalse(app.getString(R.string.already_bind).equals(text(s, R.id.aus_phone_bound_status_tv)));
        s.findViewById(R.id.aus_mail_bound_linear).performClick();
        Intent mail = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(UBindAccountTipActivity.class.getName(), mail.getComponent().getClassName());
        // The mail row opens the same tip screen as the phone row, told apart by the "mail" type
        // extra.
        assertEquals("mail", mail.getStringExtra("type"));
        assertNull(MySharedPreferenceUtil.getString(app, "phonebound", null));
    }

    @Test
    public void nicknameRules() throws Exception {
        UserSettingActivity s = settings();
        s.findViewById(R.id.aus_nickname_linear).performClick();
        UModifyNameActivity modify = open(UModifyNameActivity.class, shadowOf(s).getNextStartedActivityForResult().intent);
        // Each pair is an input and the name of the string resource for its toast; getIdentifier
        // returns 0 for an unknown name, and getString(0) then throws.
        String[][] refused = { { "", "nickname_not_empty" }, { "al#ce", "special_characters" } };
        for (String[] r : refused) {
            type(modify, R.id.amn_name_et, r[0]);
            modify.findViewById(R.id.amn_done_tv).performClick();
            assertEquals(app.getString(app.getResources().getIdentifier(r[1], "string", app.getPackageName())), toast());
            assertFalse(modify.isFinishing());
        }
        // A name equal to the current one closes the screen at once without a server call.
        type(modify, R.id.amn_name_et, "alice"); // unchanged: closes without a call
        modify.findViewById(R.id.amn_done_tv).performClick();
        assertTrue(modify.isFinishing());
        assertFalse(CloudServer.calls().toString().contains("/user/update/realname"));
    }

    @Test
    public void passwordRulesAreCheckedBeforeAnyCall() throws Exception {
        // Signs in and opens the password screen directly, so no user/show wait is needed.
        login("alice", "pw1");
        UModifyUserPwdActivity pwd = open(UModifyUserPwdActivity.class, new Intent(app, UModifyUserPwdActivity.class));
        // The four refusals are a wrong old password, a mismatched repeat, letters only ("abcdef")
        // and too short ("ab1", three characters); each toast is checked right after the click.
        String[][] refused = { { "pw2", "abc123", "abc123", "edit_userinfo_oldpwd_wrong" },
                { "pw1", "abc123", "abc124", "wrong_twopwd" }, { "pw1", "abcdef", "abcdef", "wrong_pattern" },
                { "pw1", "ab1", "ab1", "shortpwd" } };
        for (String[] r : refused) {
            type(pwd, R.id.amup_oldpwd_et, r[0]);
            type(pwd, R.id.amup_newpwd_et, r[1]);
            type(pwd, R.id.amup_repwd_et, r[2]);
            pwd.findViewById(R.id.amup_done_linear).performClick();
            // The first argument names the failing case in the assertion message.
            assertEquals(r[3], app.getString(app.getResources().getIdentifier(r[3], "string", app.getPackageName())), toast());
        }
        // Gives any request time to arrive before the call log and the stored password are
        // checked.
        idle(300);
        assertFalse(CloudServer.calls().toString().contains("/user/update/password"));
        assertEquals("pw1", CloudServer.user(userid).get("password").getAsString());
    }

    @Test
    public void phoneBindingRefusesBadInputWrongCodeAndTakenNumbers() throws Exception {
        // bob owns 13900000000, so alice's request for that number must come back as already
        // bound.
        String bob = CloudServer.createAccount("bob", "pw2");
        CloudServer.setProfile(bob, "13900000000", null, null);
        login("alice", "pw1");
        UBindPhoneSendCodeActivity send = open(UBindPhoneSendCodeActivity.class,
                new Intent(app, UBindPhoneSendCodeActivity.class).putExtra("type", 1));
        // The cases are empty, too short ("12345") and taken; the taken check needs a server
        // reply, which is why each case polls.
        String[][] phones = { { "", "phoneempty" }, { "12345", "userset_phone_format" },
                { "13900000000", "this_phone_already_bind" } };
        for (String[] p : phones) {
            type(send, R.id.abpsc_phone_et, p[0]);
            send.findViewById(R.id.abpsc_sendcode_btn).performClick();
            final String want = app.getString(app.getResources().getIdentifier(p[1], "string", app.getPackageName()));
            assertTrue(p[1], until(() -> want.equals(toast())));
        }
        type(send, R.id.abpsc_phone_et, "13812345678");
        send.findViewById(R.id.abpsc_sendcode_btn).performClick();
        // A valid free number gets a code from the server before the code checks run.
        assertTrue(until(() -> CloudServer.telCode(userid) != null));
        type(send, R.id.abpsc_code_et, "");
        send.findViewById(R.id.abpsc_next_btn).performClick();
        // An empty code is refused locally, with no call.
        assertEquals(app.getString(R.string.userset_code_edit), toast());
        // The "x" prefix makes the code wrong but not empty, so the server rejects it.
        type(send, R.id.abpsc_code_et, "x" + CloudServer.telCode(userid));
        send.findViewById(R.id.abpsc_next_btn).performClick();
        assertTrue(until(() -> app.getString(R.string.forget_pwd_getwrong).equals(toast())));
        assertFalse(send.isFinishing());
        // After the failed attempt alice still has no bound number.
        assertTrue(CloudServer.user(userid).get("bindtel").isJsonNull());

        // changing a bound number: the same number is refused before any call
        UBindPhoneSendCodeActivity change = open(UBindPhoneSendCodeActivity.class, new Intent(app,
                UBindPhoneSendCodeActivity.class).putExtra("type", 2).putExtra("phoneBind", "13812345678"));
        // Recording the call count lets the check below show that the refusal made no request.
        int calls = CloudServer.calls().size();
        type(change, R.id.abpsc_phone_et, "13812345678");
        change.findViewById(R.id.abpsc_sendcode_btn).performClick();
        assertEquals(app.getString(R.string.this_phone_already_bind), toast());
        assertEquals(calls, CloudServer.calls().size());
    }

    @Test
    public void exitLoginThatCannotReachTheServerKeepsTheLogin() throws Exception {
        UserSettingActivity s = settings();
        s.findViewById(R.id.aus_exitLogin_btn).performClick();
        // The server setting is switched only after user/show has answered, so the confirm click
        // is the first request sent to an address with no listener.
        System.setProperty(CloudServer.SETTING, "http://127.0.0.1:1"); // nothing answers there
        ShadowDialog.getLatestDialog().findViewById(R.id.del_confirm_btn).performClick();
        assertTrue(until(() -> app.getString(R.string.net_connection_faile).equals(toast())));
        // started polls the full 6 s and returns null because no login screen opened.
        assertNull(started(BLoginByVstarcamActivity.class));
        // The login type keeps its signed-in value, so the app is still signed in.
        assertEquals("vstarcam", LoginData.getLoginType(app));
    }
}
