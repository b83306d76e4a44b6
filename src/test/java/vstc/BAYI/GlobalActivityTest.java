/*
 * Tests the base activities. The "com.eye4.exit" broadcast must finish both GlobalActivity and
 * GlobalFragmentActivity. A long left-to-right swipe finishes GlobalActivity; a reverse or short
 * one does not. On resume, BaseActivity and GlobalActivity start CGesturePwdActivity only when
 * start_home is true and lock_pwd is set. reqPermission must ask only for permissions still
 * missing.
 */
package vstc.BAYI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vstc.BAYI.activity.CGesturePwdActivity;
import vstc.BAYI.utils.MySharedPreferenceUtil;

/** The base screens: exit broadcast, swipe to close, lock screen on resume. */
@RunWith(RobolectricTestRunner.class)
public class GlobalActivityTest {

    @Test
    public void exitBroadcastClosesEveryBaseScreen() {
        GlobalActivity global = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        GlobalFragmentActivity fragment = Robolectric.buildActivity(GlobalFragmentActivity.class).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.eye4.exit"));
        // The broadcast is delivered through the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(global.isFinishing());
        assertTrue(fragment.isFinishing());
    }

    /**
     * Sends a down, four evenly spaced moves and an up at one height, over 45 ms; e.g. from 100 to
     * 500 the moves land at 200, 300, 400 and 500.
     */
    private static void swipe(Activity a, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 4; i++) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 45, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void leftToRightSwipeClosesOnlyWhenLongAndFlat() {
        GlobalActivity a = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        // Swipe lengths are fractions of this display width.
        int w = a.getWindowManager().getDefaultDisplay().getWidth();
        // This swipe covers 85% of the width, so only its direction can keep the screen open.
        swipe(a, w * 0.9f, w * 0.05f, 100);           // right to left
        assertFalse(a.isFinishing());
        // Only 15% of the width, even though it goes left to right.
        swipe(a, w * 0.05f, w * 0.2f, 100);           // too short
        assertFalse(a.isFinishing());
        swipe(a, w * 0.05f, w * 0.9f, 100);
        assertTrue(a.isFinishing());
    }

    /**
     * Both preferences are stored before the activity is built, so the resume in setup reads them.
     * Returns the first activity it started, or null.
     */
    private static Intent resumeWith(Class<? extends Activity> type, boolean startHome, String pwd) {
        MySharedPreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "start_home", startHome);
        MySharedPreferenceUtil.putString(RuntimeEnvironment.getApplication(), "lock_pwd", pwd);
        Activity a = Robolectric.buildActivity(type).setup().get();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void resumeOpensLockScreenOnlyWithFlagAndPassword() {
        Intent lock = resumeWith(BaseActivity.class, true, "1234");
        assertEquals(CGesturePwdActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue(lock.getBooleanExtra(CGesturePwdActivity.EXTRA_UNLOCK, false));
        // A missing password or a false flag are each expected to start nothing.
        assertNull(resumeWith(BaseActivity.class, true, null));
        assertNull(resumeWith(BaseActivity.class, false, "1234"));
        assertEquals(CGesturePwdActivity.class.getName(),
                resumeWith(GlobalActivity.class, true, "1234").getComponent().getClassName());
    }

    @Test
    public void reqPermissionAsksOnlyForWhatIsMissing() {
        GlobalActivity a = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        // True means a request was made, for CAMERA and WRITE_EXTERNAL_STORAGE together and in
        // that order.
        assertTrue(a.reqPermission("custom_camera_mix"));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once both are granted the same key asks for nothing; RECORD_AUDIO is still missing, so
        // it returns true.
        assertFalse(a.reqPermission("custom_camera_mix"));
        assertTrue(a.reqPermission(Manifest.permission.RECORD_AUDIO));
    }
}
