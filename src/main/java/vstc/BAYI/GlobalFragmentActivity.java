/*
 * Base fragment activity that tints the system bars, runs the stored lock check on each resume and
 * finishes when the "com.eye4.exit" broadcast arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy. Unlike GlobalActivity, it installs no swipe-to-close detector.
 * Touches pass through dispatchTouchEvent unchanged, and onTouchEvent goes to a detector whose
 * listener methods all return false.
 */
package vstc.BAYI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import vstc.BAYI.client.R;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.HomeWatcher;
import vstc.BAYI.widgets.SystemBarTintManager;

public class GlobalFragmentActivity extends FragmentActivity implements GestureDetector.OnGestureListener{
	private SystemBarTintManager mTintManager;
	private int color;
	private exitAppBroadcast broadcast = null ;
    private GestureDetector mGustureDetector;
	private GestureDetector gt = new GestureDetector(this);
	private int MINLEN = 100;
	private int MINHEIGHT = 20;
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_layout);
		color= getResources().getColor(R.color.color_startcode_bg);

    	mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		// A shorter model list than GlobalActivity's: matching models keep the navigation bar
		// untinted and get status bar tint resource 0.
		if(!Build.MODEL.contains("MX4") &&!Build.MODEL.contains("vivo")
				&&!Build.MODEL.contains("MX3") && !Build.MODEL.contains("EVA-AL00")
				&& !Build.MODEL.contains("SM-C7000") && !Build.MODEL.contains("LG-L70") && !Build.MODEL.contains("E5823")){
			mTintManager.setNavigationBarTintEnabled(true);
		}else{
			mTintManager.setStatusBarTintResource(0);
		}
		applySelectedColor();
    	int width = this.getWindowManager().getDefaultDisplay().getWidth();
        // A third of the width and a quarter of the height, e.g. 360 and 480 on a 1080 by 1920
        // display.
        MINLEN=width/3;     
        /*确定滑动的范围。*/
        int height=this.getWindowManager().getDefaultDisplay().getHeight();
        MINHEIGHT=height/4;
        // Guarded so the receiver is registered once per instance; onDestroy unregisters it and
        // resets the field.
        if(broadcast == null){
		broadcast = new exitAppBroadcast();
			registerReceiver(broadcast, new IntentFilter("com.eye4.exit"));
		}
	}
	 @Override
	    public boolean dispatchTouchEvent(MotionEvent event) {
		 boolean ret = super.dispatchTouchEvent(event);
		 return ret;
	 }
	    @Override
		public boolean onTouchEvent(MotionEvent event) {
	        return gt.onTouchEvent(event); 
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
		protected void onStop() {
		   super.onStop();
	   }	
	   @Override
		protected void onDestroy() {
			super.onDestroy();
			if(broadcast != null)
			{
				unregisterReceiver(broadcast);
				broadcast = null;
			}
		}
	@Override
	public void onResume() {
		super.onResume();
		boolean boo = MySharedPreferenceUtil.getBoolean(this, "start_home",
				false);
		String pwd = MySharedPreferenceUtil.getString(this, "lock_pwd", null);
		// Both a true "start_home" flag and a stored "lock_pwd" are needed before the lock call
		// runs.
		if (boo && pwd != null) {
			HomeWatcher.startLockActivity(this);
		}
	}
	 @Override
	 public void onPause() {
	        super.onPause();
	    } 
	 @Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float arg2, float arg3) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	class exitAppBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes only this instance; each open screen holds its own receiver, so one
			// broadcast closes them all.
			finish();
			
		}
		
	}
}
