/*
 * Base fragment activity with permission support that tints the system bars and closes itself when
 * the "com.eye4.exit" broadcast arrives. It also finishes with a slide animation when the user
 * flings from left to right. onCreate sizes the swipe thresholds from the display and registers
 * the receiver, which onDestroy unregisters. dispatchTouchEvent feeds each touch to the swipe
 * detector before normal dispatch, and onResume runs the same stored lock check as the other base
 * screens.
 */
package vstc.BAYI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import vstc.BAYI.client.R;
import vstc.BAYI.permission.BasePermissionFragmentActivity;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.HomeWatcher;
import vstc.BAYI.widgets.SystemBarTintManager;

public class GlobalActivity extends BasePermissionFragmentActivity implements GestureDetector.OnGestureListener{
    private SystemBarTintManager mTintManager;
    private int color;
    /**
     * Backs onTouchEvent using this activity's own listener methods, all of which return false, so
     * it never consumes a touch.
     */
    private GestureDetector gt = new GestureDetector(this);
    private MyGestureDetector mydetector;
    private GestureDetector mGustureDetector;
    private int MINLEN = 100;
    private int MINHEIGHT = 20;

    private exitAppBroadcast broadcast = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_layout);
        color= getResources().getColor(R.color.color_startcode_bg);
        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);

        // On models whose name contains any listed text, navigation bar tint stays off and the
        // status bar tint resource is set to 0; all other models tint both bars.
        if(!Build.MODEL.contains("MX4") &&!Build.MODEL.contains("vivo")
                &&!Build.MODEL.contains("MX3")&& !Build.MODEL.contains("M355") && !Build.MODEL.contains("EVA-AL00")
                &&!Build.MODEL.contains("TIT-AL00") && !Build.MODEL.contains("SM-C7000") && !Build.MODEL.contains("LG-L70")
                && !Build.MODEL.contains("VKY-AL0") && !Build.MODEL.contains("AL00") && !Build.MODEL.contains("E5823")){
            mTintManager.setNavigationBarTintEnabled(true);
        }else{
            mTintManager.setStatusBarTintResource(0);
        }
        applySelectedColor(color);

        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        // Thresholds scale with the screen: a 1080 by 1920 display gives MINLEN 360 and MINHEIGHT
        // 480.
        MINLEN=width/3;
		/*确定滑动的范围1/3 是个很好的选择。*/
        int height=this.getWindowManager().getDefaultDisplay().getHeight();
        MINHEIGHT=height/4;
        /* 监听整个界面的滑动手势。*/
        mydetector=new MyGestureDetector();
        mGustureDetector=new GestureDetector(this,mydetector);
        // The null check keeps the receiver from being registered twice; onDestroy resets it after
        // unregistering.
        if(broadcast == null){
            broadcast = new exitAppBroadcast();
            registerReceiver(broadcast, new IntentFilter("com.eye4.exit"));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a swipe is noticed even when a child view
        // consumes the touch; its return value is ignored and normal dispatch goes on unchanged.
        mGustureDetector.onTouchEvent(event);
        boolean ret = super.dispatchTouchEvent(event);
        return ret;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gt.onTouchEvent(event);
    }


    public void applySelectedColor(int color) {
        mTintManager.setTintColor(color);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        applySelectedColor(color);
    }

    @Override
    public void onResume() {
        super.onResume();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(broadcast != null){
            unregisterReceiver(broadcast);
            broadcast = null;
        }
    }
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY){
            float xDistance = e1.getX() - e2.getX();
            float yDistance = e1.getY() - e2.getY();
            final float xDistance1 = e1.getX() ;
            final float xDistance2 = e2.getX();
            final float yDistance1 = e1.getY() ;
            final float yDistance2 = e2.getY();
            // These branches turn both differences into absolute distances: a negative difference
            // is replaced by the reverse subtraction.
            if(xDistance>0) {
                xDistance=xDistance;
            }
            else {
                xDistance=xDistance2-xDistance1;
            }
            if(yDistance>0) {
                yDistance=yDistance;
            }
            else {
                yDistance=yDistance2-yDistance1;
            }
            // Closing needs a rightward move longer than MINLEN and vertical drift under
            // MINHEIGHT. For example, on a 1080 by 1920 screen, x moving from 100 to 600 with 50
            // pixels of vertical drift gives 500 > 360 and 50 < 480, so the screen closes.
            if (xDistance1 < xDistance2&&xDistance>MINLEN && yDistance < MINHEIGHT) {
                //从左到右
                GlobalActivity.this.finish();
                // Called right after finish so the closing screen uses the left-to-right slide.
                overridePendingTransition (R.anim.in_from_left, R.anim.out_to_right);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
                           float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
                            float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }
    class exitAppBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the exit action finishes this screen; every instance registered
            // in onCreate and not yet destroyed gets it, so one send closes them all.
            finish();

        }

    }
}
