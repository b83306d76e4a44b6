/*
 * Tests both modes of CGesturePwdActivity. Opened through the intent that BaseActivity starts when
 * "lock_pwd" and "start_home" are set, it only lets the user on with the stored password. Opened
 * with a plain intent, it stores a password once it has been entered twice the same way. enter
 * types the digits and presses OK.
 */
package vstc.BAYI.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vstc.BAYI.BaseActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.utils.MySharedPreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class CGesturePwdActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Types the digits into the password field and presses OK, as one gesture entry would.
     */
    private static void enter(Activity a, String pwd) {
        ((EditText) a.findViewById(R.id.gesture_pwd_et)).setText(pwd);
        a.findViewById(R.id.gesture_pwd_ok_btn).performClick();
    }

    @Test
    public void lockScreenLetsOnOnlyWithStoredPassword() {
        // With a stored password and start_home true, building BaseActivity starts the lock
        // screen, whose intent is taken on the next line but one.
        MySharedPreferenceUtil.putString(app, "lock_pwd", "2580");
        MySharedPreferenceUtil.putBoolean(app, "start_home", true);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Intent lockIntent = shadowOf(host).getNextStartedActivity();
        CGesturePwdActivity lock = Robolectric.buildActivity(CGesturePwdActivity.class, lockIntent).setup().get();

        enter(lock, "1111");
        assertFalse(lock.isFinishing());
        assertEquals(app.getString(R.string.gesture_pwd_wrong),
                ((TextView) lock.findViewById(R.id.gesture_pwd_hint_tv)).getText().toString());
        // Back does not dismiss the lock screen, and start_home stays true until the right
        // password is given.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        assertTrue(MySharedPreferenceUtil.getBoolean(app, "start_home", false));

        // The right password finishes the screen and clears start_home.
        enter(lock, "2580");
        assertTrue(lock.isFinishing());
        assertFalse(MySharedPreferenceUtil.getBoolean(app, "start_home", true));
    }

    @Test
    public void settingStoresPasswordEnteredTwiceAlike() {
        // An intent with no extras opens the screen in setting mode.
        CGesturePwdActivity set = Robolectric.buildActivity(CGesturePwdActivity.class,
                new Intent(app, CGesturePwdActivity.class)).setup().get();
        enter(set, "1234");
        // Two entries that differ store nothing and leave the screen open for another try.
        enter(set, "4321");
        assertFalse(set.isFinishing());
        assertNull(MySharedPreferenceUtil.getString(app, "lock_pwd", null));

        enter(set, "1234");
        // Two matching entries store the password, return RESULT_OK and close the screen.
        enter(set, "1234");
        assertTrue(set.isFinishing());
        assertEquals("1234", MySharedPreferenceUtil.getString(app, "lock_pwd", null));
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
    }
}
