/*
 * Runs a four-page swipeable introduction. initViews finds the pager and the page-indicator image,
 * and initValues inflates the pages, fills the flippers on pages two and three and wires the
 * button on the last page. initListener reacts to page changes: each selected page gets its own
 * indicator drawable, and pages two and three replay their flipper for a fixed time. Tapping the
 * last page's button records in the "first_pref" preferences that the guide has been seen, opens
 * BStartActivity and closes this screen.
 */
package vstc.BAYI.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import vstc.BAYI.adapter.GuideAdapter;
import vstc.BAYI.client.R;
import vstc.BAYI.utils.AlphaAnimationUtils;

public class BGuideActivity extends Activity {

	private Context mContext;

	private ViewPager ag_viewpager;
	private ImageView ag_guide_iv;
	private ViewFlipper viewFlipper2,viewFlipper3;

	/**
	 * BSplashActivity reads the "isFirstIn" key from this same preferences file, with a default of
	 * true, to decide whether to show this guide.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	
	private ImageView ig4_go_iv;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because a window feature cannot be requested once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_guide);
		mContext = this;

		initViews();
		initValues();
		initListener();
	}

	private void initViews(){
		ag_viewpager = (ViewPager) findViewById(R.id.ag_viewpager);
		ag_guide_iv = (ImageView) findViewById(R.id.ag_guide_iv);
	}

	private void initValues(){
		// Array order is page order: GuideAdapter receives all four views, and the indices used
		// below (1, 2, 3) and the cases in onPageSelected depend on it.
		View [] views = new View[4];
		
		View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_guide_1, null);
		views[0] = view1;
		views[1] = LayoutInflater.from(mContext).inflate(R.layout.item_guide_2, null);
		views[2] = LayoutInflater.from(mContext).inflate(R.layout.item_guide_3, null);
		views[3] = LayoutInflater.from(mContext).inflate(R.layout.item_guide_4, null);

		
		//动画图片  第二个引导页
		viewFlipper2 = (ViewFlipper) views[1].findViewById(R.id.viewFlipper2);
		int [] ids2 = new int[]{R.drawable.guide_2_01,R.drawable.guide_2_02};
		for (int i=0; i<ids2.length; i++){
			viewFlipper2.addView(getImageView(ids2[i]));
		}
		//动画图片  第三个引导页
		viewFlipper3 = (ViewFlipper) views[2].findViewById(R.id.viewFlipper3);
		int [] ids3 = new int[]{R.drawable.guide_3_01,R.drawable.guide_3_02,R.drawable.guide_3_03};
		for (int i=0; i<ids3.length; i++){
			viewFlipper3.addView(getImageView(ids3[i]));
		}
		
		ig4_go_iv = (ImageView) views[3].findViewById(R.id.ig4_go_iv);
		ig4_go_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
				// commit writes synchronously, so the flag is stored before the next screen
				// starts; on the next launch the splash screen reads false and does not route
				// here.
				preferences.edit().putBoolean("isFirstIn", false).commit();
				
				Intent intent = new Intent(mContext, BStartActivity.class);
				startActivity(intent);
				finish();
			}
		});
		ag_viewpager.setAdapter(new GuideAdapter(views));
	}

	private void initListener(){

		ag_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageSelected(int position) {
				switch (position){
				case 0:
					ag_guide_iv.setImageResource(R.drawable.ic_guide_point_1);
					break;
				case 1:
					ag_guide_iv.setImageResource(R.drawable.ic_guide_point_2);
					// The stop is posted for 1000 ms, which is one flip interval, so the two-image
					// flipper advances about once, from the first image to the second.
					viewFlipper2.setFlipInterval(1000);
					// Rewinding to the first child makes each return to this page replay from the
					// start instead of from where the last run stopped.
					viewFlipper2.setDisplayedChild(0);
					viewFlipper2.setInAnimation(AlphaAnimationUtils.getAlphaAnim());
					viewFlipper2.startFlipping();
					
					// Each selection creates a new Handler bound to the UI thread's looper, so the
					// delayed stop runs on the thread that owns the flipper.
					new Handler(){
						@Override
						public void handleMessage(Message msg) {
							viewFlipper2.stopFlipping();
						}
					}.sendEmptyMessageDelayed(0, 1000);
					
					
					break;
				case 2:
					ag_guide_iv.setImageResource(R.drawable.ic_guide_point_3);
					viewFlipper3.setFlipInterval(1200);//图片切换时间间隔
					viewFlipper3.setDisplayedChild(0);
					viewFlipper3.setInAnimation(AlphaAnimationUtils.getAlphaAnim());//图片切换使用的渐变动画
					viewFlipper3.startFlipping();
					
					// The 3600 ms stop delay equals three 1200 ms intervals, which leaves time for
					// the flipper to step through all three images.
					new Handler(){
						@Override
						public void handleMessage(Message msg) {
							viewFlipper3.stopFlipping();
						}
					}.sendEmptyMessageDelayed(0, 3600);
					
					break;
				case 3:
					ag_guide_iv.setImageResource(R.drawable.ic_guide_point_4);
					break;
				}
			}
		});
	}

	private ImageView getImageView(int imageId){
		ImageView iv = new ImageView(this);
		// The drawable is set as the background, so it stretches to the view's bounds.
		iv.setBackgroundResource(imageId);
		return iv;
	}
}
