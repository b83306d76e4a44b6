package vstc.BAYI.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.BAYI.service.BridgeServiceTest.bind;
import static vstc.BAYI.service.BridgeServiceTest.openHome;
import static vstc.BAYI.service.BridgeServiceTest.settle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import vstc.BAYI.activity.CDeviceWeakPwdActivity;
import vstc.BAYI.activity.CDeviceWeakPwdSettingActivity;
import vstc.BAYI.activity.CFirmWareUpgradeActivity;
import vstc.BAYI.activity.IHomeMainActivity;
import vstc.BAYI.activity.UBindAccountChangeActivity;
import vstc.BAYI.activity.UBindAccountTipActivity;
import vstc.BAYI.bean.WeakPassWordBean;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.stub.CloudServer;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc2.nativecaller.NativeCaller;

/**
 * The home's safety tab: its check over the account's cameras (their stored passwords, the
 * firmware they report against the server's) and the account (phone, e-mail, lock password),
 * the score it shows and the screens its rows open.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeCheckTest {
    private static int cameras;
    private IHomeMainActivity home;
    private View page;
    private Canvas canvas;

    @After
    public void tearDown() {
        LocalCameraData.clearAllData();
        CloudServer.stop();
    }

    /** A camera of its own per use: the stand-in's cameras outlive a test. */
    private static String uid() {
        return "VSTS" + (200000 + ++cameras) + "SAFE";
    }

    /** Signs in to an account holding the cameras (password 888888) and opens the safety tab. */
    private void openSafeTab(String... uids) throws Exception {
        LocalCameraData.clearAllData(); // a new run of the app: the list is static, other tests leave theirs
        bind(BridgeService.class);
        home = openHome(uids);
        View decor = home.getWindow().getDecorView();
        canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        home.findViewById(R.id.amm_safe_linear).performClick();
        checked(false); // the tab checks when its page is built, with the home
    }

    /** The "more" tab and back: the safety page is built anew, reads the account again and checks. */
    private void reopenSafeTab() throws Exception {
        home.findViewById(R.id.amm_more_linear).performClick();
        settle(5);
        home.findViewById(R.id.amm_safe_linear).performClick();
        checked(true);
    }

    /**
     * Runs the screen in real time, drawing it (its animations move only while drawn), until the
     * check ended: the check button, off while a check runs, is on again. fresh: one just began.
     */
    private void checked(boolean fresh) throws Exception {
        frames(3);
        ViewPager pager = (ViewPager) home.findViewById(R.id.am_viewpager);
        assertEquals(1, pager.getCurrentItem());
        page = ((MenuSafeFragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        for (int i = 0; i < 20 && fresh && page.findViewById(R.id.fms_check_btn).isEnabled(); i++) frames(1);
        for (int i = 0; i < 600 && !page.findViewById(R.id.fms_check_btn).isEnabled(); i++) frames(2);
        assertTrue(page.findViewById(R.id.fms_check_btn).isEnabled());
        frames(15);
    }

    private void frames(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            settle(1);
            home.getWindow().getDecorView().draw(canvas);
        }
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The row marks: "deal" (to handle), "good" (passed) or "-" per row, weak password to firmware. */
    private String rows() {
        int[] deal = { R.id.fms_deal_iv1, R.id.fms_deal_iv2, R.id.fms_deal_iv3, R.id.fms_deal_iv4, R.id.fms_deal_iv5 };
        int[] good = { R.id.fms_check_good_tv1, R.id.fms_check_good_tv2, R.id.fms_check_good_tv3,
                R.id.fms_check_good_tv4, R.id.fms_check_good_tv5 };
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            s.append(page.findViewById(deal[i]).getVisibility() == View.VISIBLE ? " deal"
                    : page.findViewById(good[i]).getVisibility() == View.VISIBLE ? " good" : " -");
        }
        return s.toString().trim();
    }

    /** Scores shown: before the last deduction / now / after one more. */
    private String score() {
        return text(R.id.fms_score_tv_top) + "/" + text(R.id.fms_score_tv_center) + "/" + text(R.id.fms_score_tv_bottom);
    }

    private int header() {
        return ((ColorDrawable) page.findViewById(R.id.fms_whole_relative).getBackground()).getColor();
    }

    private String dealCount(int n) {
        return home.getString(R.string.to_do_deal_count) + " " + n;
    }

    /** Clicks a row of the page and returns the screen it started for a result. */
    private Intent open(int row) {
        page.findViewById(row).performClick();
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    @Test
    public void checkFindsWeakCameraPasswordAndMissingMailAndLockAndLowersTheScore() throws Exception {
        String door = uid();
        openSafeTab(door);
        page.findViewById(R.id.fms_back_relative).performClick(); // closes the drawer the opening check left
        frames(10);
        page.findViewById(R.id.fms_check_btn).performClick();
        checked(true);
        // four checks of 25 outside China (no phone row): weak password, e-mail and lock fail
        assertEquals(View.GONE, page.findViewById(R.id.fms_telbind_linear).getVisibility());
        assertEquals("deal - deal deal good", rows());
        assertEquals("50/25/0", score());
        assertEquals(dealCount(3), text(R.id.fms_dealcount_tv));
        assertEquals(Color.parseColor("#ff4500"), header());
        assertEquals(View.GONE, page.findViewById(R.id.fms_red_upgradecount_tv).getVisibility());

        // the weak row hands the weak cameras to their list
        Intent weak = open(R.id.fms_weakpwd_linear);
        assertEquals(CDeviceWeakPwdActivity.class.getName(), weak.getComponent().getClassName());
        ArrayList<WeakPassWordBean> list = weak.getParcelableArrayListExtra("weak");
        assertEquals(1, list.size());
        assertEquals(door + " Door 888888", list.get(0).getDid() + " " + list.get(0).getName() + " " + list.get(0).getPwd());

        // the check opened its drawer of rows: back closes it, a second back opens the home's menu
        SlidingDrawer drawer = (SlidingDrawer) page.findViewById(R.id.fms_slidingdrawer);
        assertTrue(drawer.isOpened());
        page.findViewById(R.id.fms_back_relative).performClick();
        frames(10);
        assertFalse(drawer.isOpened());
        page.findViewById(R.id.fms_back_relative).performClick();
        frames(10);
        assertTrue(IHomeMainActivity.am_drawerlayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void weakRowShowsTheOnlineCameraWhoseNewPasswordReachesTheCameraAndTheHome() throws Exception {
        String door = uid();
        openSafeTab(door);
        page.findViewById(R.id.fms_back_relative).performClick();
        frames(10);
        page.findViewById(R.id.fms_check_btn).performClick();
        checked(true);
        CDeviceWeakPwdActivity list = Robolectric.buildActivity(CDeviceWeakPwdActivity.class,
                open(R.id.fms_weakpwd_linear)).setup().get();
        ListView lv = list.findViewById(R.id.lv_weak_pwd);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(home.getString(R.string.c8_weak_pwd_change), ((TextView) row.findViewById(R.id.iwp_status_tv)).getText().toString());
        shadowOf(lv).performItemClick(0);
        CDeviceWeakPwdSettingActivity set = Robolectric.buildActivity(CDeviceWeakPwdSettingActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        settle(5);
        ((EditText) set.findViewById(R.id.adp_pwd_et)).setText("Str0ng!pw");
        ((EditText) set.findViewById(R.id.adp_pwd_again_et)).setText("Str0ng!pw");
        set.findViewById(R.id.adp_ok_btn).performClick();
        settle(10);
        assertEquals("Str0ng!pw", NativeCaller.camera(door).get("pwd3"));
        assertEquals("Str0ng!pw", LocalCameraData.getCameraPwd(door));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void inChinaFiveChecksOf20CountPhoneAndEachCameraBehindTheServerFirmware() throws Exception {
        String a = uid(), b = uid(), c = uid();
        NativeCaller.camera(c).put("sys_ver", "10.1.1.2"); // a and b report 10.1.1.1
        openSafeTab(a, b, c);
        CloudServer.setFirmware("10.1.1.2");
        CloudServer.setProfile(MySharedPreferenceUtil.getString(home, "userid", ""), null, "ann@mail.example", null);
        MySharedPreferenceUtil.putString(home, "lock_pwd", "1235");
        reopenSafeTab();
        // weak passwords (one item for all three cameras), phone and firmware fail: 100 - 3 x 20
        assertEquals(View.VISIBLE, page.findViewById(R.id.fms_telbind_linear).getVisibility());
        assertEquals("deal deal good good deal", rows());
        assertEquals("60/40/20", score());
        assertEquals(dealCount(3), text(R.id.fms_dealcount_tv));
        assertEquals(Color.parseColor("#f7ad1c"), header());
        assertEquals("2", text(R.id.fms_red_upgradecount_tv)); // a and b are behind, c is current
        assertEquals(2, MySharedPreferenceUtil.getInt(home, "upgrade_count", 0));

        assertEquals(3, open(R.id.fms_weakpwd_linear).getParcelableArrayListExtra("weak").size());
        Intent phone = open(R.id.fms_telbind_linear); // no phone: the bind tip
        assertEquals(UBindAccountTipActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals("phone", phone.getStringExtra("type"));
        Intent mail = open(R.id.fms_emailbind_linear); // a bound mail: the change screen with it
        assertEquals(UBindAccountChangeActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals("ann@mail.example|ann|mail", mail.getStringExtra("content") + "|"
                + mail.getStringExtra("accountname") + "|" + mail.getStringExtra("type"));
        assertEquals(CFirmWareUpgradeActivity.class.getName(),
                open(R.id.fms_wareupgrade_linear).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void cleanAccountKeepsFullScoreWithEveryRowPassed() throws Exception {
        openSafeTab();
        CloudServer.setProfile(MySharedPreferenceUtil.getString(home, "userid", ""), "13812345678", "ann@mail.example", null);
        MySharedPreferenceUtil.putString(home, "lock_pwd", "1235");
        reopenSafeTab();
        assertEquals("good good good good good", rows());
        assertEquals("100", text(R.id.fms_score_tv_center));
        assertEquals(dealCount(0), text(R.id.fms_dealcount_tv));
        assertEquals(Color.parseColor("#ff2ec6f7"), header());
        Intent phone = open(R.id.fms_telbind_linear);
        assertEquals(UBindAccountChangeActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals("13812345678", phone.getStringExtra("content"));
    }

    @Test
    public void weakPasswordsAreUniformOrUniformHalvesOrAlternatingOr123456() {
        MenuSafeFragment safe = new MenuSafeFragment();
        for (String weak : new String[] { "", "8", "888888", "aaabbb", "aabbb", "ababab", "123456" }) {
            assertFalse(weak, safe.checkWeakPwd(weak));
        }
        for (String strong : new String[] { "aaabcd", "12345", "1234567", "a1b2c3" }) {
            assertTrue(strong, safe.checkWeakPwd(strong));
        }
    }
}
