/*
 * Supports a camera playback screen by drawing its function lists, paging its views and counting
 * clicks. ProtFuntionAdapter draws portrait rows and LandFuntionAdapter draws landscape rows. Each
 * portrait row's icon, text colour and blinking dot come from the activity's recording, talk and
 * listen flags, so a change in those flags shows only when the rows are drawn again.
 * MyViewPagerAdapter and MyOnClickListener show and switch the pages of viewPager. MyWinHandler
 * turns message 100 into a call to selected with the number of clicks counted so far, then resets
 * that count.
 */
package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.opgl.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.util.List;
import vstc.BAYI.bean.CaremaDes;
import vstc.BAYI.client.R;
import vstc.BAYI.permission.BasePermissionActivity;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utilss.CustomAudioRecorder;

public class ICameraPlayActivity extends BasePermissionActivity implements View.OnClickListener,
		GestureDetector.OnGestureListener,CustomAudioRecorder.AudioRecordResult,
		SeekBar.OnSeekBarChangeListener,GLFrameSurfaceListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,BridgeService.BabyCallInterface, SurfaceTexture.OnFrameAvailableListener {
	private ViewPager viewPager;

	/**
	 * Read by ProtFuntionAdapter: when true, the video row shows a blinking dot and highlighted
	 * text.
	 */
	private boolean isTakeVideo = false;//判断是否正在录像

	private PointF start = new PointF();

	int size;
	/**
	 * Both animation fields are reassigned each time the talk or listen row is drawn, and the idle
	 * branches stop whichever instance was stored last.
	 */
	private AnimationDrawable prot_listener_animaition;
	private AnimationDrawable prot_talk_animaition;

	/**
	 * When isTalking or isMcriophone is true, the matching row is forced to its idle look,
	 * whatever bAudioRecordStart or bAudioStart say.
	 */
	private boolean isTalking;
	private boolean isMcriophone;
	private boolean bAudioStart;
	private boolean bAudioRecordStart;

	class ProtFuntionAdapter extends BaseAdapter{

		private List<CaremaDes> list ;
		private LayoutInflater inflater;
		private ViewHolder holder;
		public ProtFuntionAdapter(Context ctx,List<CaremaDes> list){
			this.list = list;
			this.inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an Integer, not the CaremaDes at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row stores its child views in a ViewHolder tag, and a recycled row reuses that
			// tag, so each row looks up its views only once.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.prot_funtion_listitem, null);
				holder = new ViewHolder();
				holder.num = (TextView) convertView.findViewById(R.id.p_name);
				holder.pic = (ImageView) convertView.findViewById(R.id.p_icon);
				holder.point = (ImageView) convertView.findViewById(R.id.p_point);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.num.setText(list.get(position).getName());
			// Rows are told apart by comparing their name with the four localized strings. A name
			// that matches none of them gets only its text set, and keeps whatever icon and colour
			// the recycled view had before.
			if (list.get(position).getName().equals(getString(R.string.cameraplay_team_operate_takepicture))) {
				holder.point.setVisibility(View.GONE);
				holder.point.clearAnimation();
				holder.pic.setBackgroundDrawable(list.get(position).getBg());
				holder.num.setTextColor(getResources().getColor(R.color.color_huise));

			} else if(list.get(position).getName().equals(getString(R.string.cameraplay_team_operate_video))){
				if(isTakeVideo){
					Log.d("tag","停止录像");
					holder.point.setVisibility(View.VISIBLE);
					// The dot fades from 0.1 toward 1.1 alpha over 1000 ms and repeats without end
					// until the row is drawn with isTakeVideo false.
					AlphaAnimation ap = new AlphaAnimation(0.1f, 1.1f);
					ap.setDuration(1000);
					ap.setRepeatCount(AlphaAnimation.INFINITE);
					holder.point.setAnimation(ap);
					holder.num.setTextColor(getResources().getColor(R.color.color_main_buttom_yellow));
				}else{
					holder.point.setVisibility(View.GONE);
					holder.point.clearAnimation();
					holder.num.setTextColor(getResources().getColor(R.color.color_huise));
				}
				holder.pic.setBackgroundDrawable(list.get(position).getBg());
			}else if(list.get(position).getName().equals(getString(R.string.cameraplay_team_operate_talk))){
				/**
				 * 说话
				 */

					try {
						// The plain background is set first, so that if a later step throws, the
						// row is left showing this plain background.
						holder.pic.setBackgroundResource(R.drawable.port_talk_nomel);
						if (!isTalking) {
							holder.pic.setBackgroundResource(R.drawable.prot_talk_list);
							// The animation is taken from the background just set. Any exception
							// in this block is swallowed by the catch below.
							prot_talk_animaition = (AnimationDrawable) holder.pic.getBackground();
							prot_talk_animaition.setOneShot(false);
							boolean hostTalk = false;
							// When bAudioRecordStart is true, the animation runs and the text
							// turns yellow. When it is false, the animation stops and the item's
							// own drawable returns.
							hostTalk = bAudioRecordStart;
							if(hostTalk == true){
								Log.d("tag","停止说话");
								prot_talk_animaition.start();
								holder.num.setTextColor(getResources().getColor(R.color.color_main_buttom_yellow));
							}else{
								Log.d("tag","开始说话");
								if (prot_talk_animaition.isRunning()) {
									prot_talk_animaition.stop();
								}
								holder.pic.setBackgroundDrawable(list.get(position).getBg());
								holder.num.setTextColor(getResources().getColor(R.color.color_huise));
							}
						}else{
							// The null check is needed because the field is assigned only in the
							// other branch, so it is still null if this row has never been drawn
							// as not talking.
							if (prot_talk_animaition != null && prot_talk_animaition.isRunning()) {
								prot_talk_animaition.stop();
							}
							holder.pic.setBackgroundDrawable(list.get(position).getBg());
							holder.num.setTextColor(getResources().getColor(R.color.color_huise));
						}
					} catch (Exception e) {
						// ignored
					}



			}else if(list.get(position).getName().equals(getString(R.string.cameraplay_team_operate_listen))){
				/**
				 * 监听
				 */

					try {
						holder.pic.setBackgroundResource(R.drawable.port_listener_nomel);
						if (!isMcriophone) {
							holder.pic.setBackgroundResource(R.drawable.prot_listener_list);
							prot_listener_animaition = (AnimationDrawable) holder.pic.getBackground();
							prot_listener_animaition.setOneShot(false);
							boolean isMonitor = false;
							// Works like the talk row: bAudioStart decides whether the listen
							// animation runs or the row's own drawable is restored.
							isMonitor = bAudioStart;
							if(isMonitor == true){
								prot_listener_animaition.start();
								holder.num.setTextColor(getResources().getColor(R.color.color_main_buttom_yellow));
							}else{
								if (prot_listener_animaition.isRunning()) {
									prot_listener_animaition.stop();
								}
								holder.pic.setBackgroundDrawable(list.get(position).getBg());
								holder.num.setTextColor(getResources().getColor(R.color.color_huise));
							}
						}else{
							// The null check is needed because the field is assigned only when
							// isMcriophone is false.
							if (prot_listener_animaition != null && prot_listener_animaition.isRunning()) {
								prot_listener_animaition.stop();
							}
							holder.pic.setBackgroundDrawable(list.get(position).getBg());
							holder.num.setTextColor(getResources().getColor(R.color.color_huise));
						}
					} catch (Exception e) {
						// ignored
					}

			}
			return convertView;
		}
		private class ViewHolder{
			TextView num;
			ImageView pic;
			ImageView point;
		}

	}


	class LandFuntionAdapter extends BaseAdapter{

		private List<CaremaDes> list ;
		private LayoutInflater inflater;
		private ViewHolder holder;
		/**
		 * When false, each row drawn also tries to replace its icon with a stored preset image.
		 */
		private boolean isUpdateBitmap = false;

		public LandFuntionAdapter(Context ctx,List<CaremaDes> list,boolean isUpdateBitmap){
			this.list = list;
			this.inflater = LayoutInflater.from(ctx);
			this.isUpdateBitmap = isUpdateBitmap;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@SuppressLint({ "NewApi"})
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if(convertView == null){
				convertView = inflater.inflate(R.layout.land_funtion_listitem, null);
				holder = new ViewHolder();
				holder.num = (TextView) convertView.findViewById(R.id.funtion_name);
				holder.pic = (ImageView) convertView.findViewById(R.id.funtion_icon);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.num.setText(list.get(position).getName());
			holder.pic.setBackgroundDrawable(list.get(position).getBg());
			// A new listener is attached on every bind, so the captured position always matches
			// the row's current data, even after the view is recycled.
			holder.pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setFunImageView(list.get(position));
				}
			});
			holder.pic.setLongClickable(true);
			if(!isUpdateBitmap){
				// Preset numbers are one-based: the row at position 0 asks for preset 1, and the
				// row at position 3 asks for preset 4.
				updateSiteBitmap(holder.pic,position + 1);
			}
			return convertView;
		}
		private void updateSiteBitmap(ImageView imageView, int num){
			// The background is replaced only when the path is non-null, the file exists and it
			// decodes to a Drawable. Otherwise the item's drawable set in getView stays.
			String filePath = getPresetBitmap(num);
			if(filePath != null && new File(filePath).exists()){
				Drawable d = Drawable.createFromPath(filePath);
				if(d!=null){
					imageView.setBackgroundDrawable(d);
				}
			}
		}

		private class ViewHolder{
			TextView num;
			ImageView pic;
		}

	}

	public static interface  VideoRecorder {
		/**
		 * Callback for recorded video data. The shown code declares it but does not implement or
		 * call it.
		 */
		public void VideoRecordData(final int type, final byte[] data, final int len, final int framecount, final int secret);
	}



	/**
	 * These two fields are read and cleared by MyWinHandler on message 100.
	 */
	int _nClickedCount = 0;
	View _lastClieckView = null;

	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;



		public MyViewPagerAdapter(List<View> mListViews) {
			super();
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instance that instantiateItem added, so each page's view is
			// reused, not rebuilt.
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) { // 这个方法用来实例化页卡
			// Inserting at child index 0 does not decide where the page appears, because ViewPager
			// lays pages out by position.
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check is enough because instantiateItem returns the page view itself as
			// the key.
			return view == object;
		}

	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Jumps to the page index fixed when this listener was built.
			viewPager.setCurrentItem(index);
		}
	}


	@SuppressLint("HandlerLeak")
    class MyWinHandler extends Handler
	{

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
			case 100: // delayed click-count evaluation
				// selected receives the count before it is cleared. The count and the last clicked
				// view are then reset, so the next run of clicks starts from zero.
				selected(_nClickedCount);
				_nClickedCount = 0;
				_lastClieckView = null;
				break;
			default:
				break;
            }
        }
	}

}
