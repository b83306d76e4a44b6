/*
 * Base screen that loads a shared layout and tints the status and navigation bars with one fixed
 * color. On every resume it checks stored settings to decide whether to hand off to the lock
 * routine. Subclasses also get two toast helpers.
 */
package vstc.BAYI;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import vstc.BAYI.client.R;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.HomeWatcher;
import vstc.BAYI.widgets.SystemBarTintManager;

public class BaseActivity extends Activity {


    private SystemBarTintManager mTintManager;
    private int color;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_layout);
        // Read once here and reused by applySelectedColor, including after a state restore.
        color= getResources().getColor(R.color.color_startcode_bg);

        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setNavigationBarTintEnabled(true);
        applySelectedColor();
    }

    private void applySelectedColor() {
        mTintManager.setTintColor(color);
    }



    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        applySelectedColor();
    }



    @Override
    public void onResume() {
        super.onResume();
        // The lock call runs only when "start_home" is true and a "lock_pwd" value exists; if no
        // password is stored, the default is null and the call is skipped even with the flag set.
        boolean boo = MySharedPreferenceUtil.getBoolean(this, "start_home",
                false);
        String pwd = MySharedPreferenceUtil.getString(this, "lock_pwd", null);
        if (boo && pwd != null) {
            HomeWatcher.startLockActivity(this);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * String toasts show for the short duration, while the resource-id overload below shows for
     * the long one.
     */
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    public void showToast(int text) {
        Toast.makeText(this, getResources().getString(text), Toast.LENGTH_LONG).show();
    }

}
