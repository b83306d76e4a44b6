package vstc.BAYI.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import vstc.BAYI.utils.TimerUtils;

public class CurtaionAnimControl {
	private ImageView animIgView=null;
	private TimerUtils animTimerUitls;
	private final int TIMER_CALL=-10102;
	private int animPos=0;
	private Context mContext;
	private int animCount=15;
	private boolean isOpenCur=false;
	public CurtaionAnimControl(ImageView v){
		animIgView=v;
		mContext=animIgView.getContext();
	}
	public void pauseAnim(){
		setAnimTimer(false, false);
	}
	public void openCurtain(){
		setAnimTimer(true, true);
	}
	public void closeCurtain(){
		setAnimTimer(true, false);
	}
	public void openCurtainReset(){
		animPos=0;
		setAnimTimer(true, true);
	}
	public void closeCurtainReset(){
		animPos=animCount;
		setAnimTimer(true, false);
	}
	/**
	 * Records the direction for the handler and returns how many ticks to run: the frames left
	 * from animPos up to animCount when opening, down to 0 when closing, or, when none are left, a
	 * full animCount from the other end (animPos is moved there). With animCount 15 and animPos 10
	 * this gives 5 to open and 10 to close.
	 */
	private int getLimit(boolean open){
		this.isOpenCur=open;
		if (open) {
			if (animPos==animCount) animPos=0;
			return (animCount-animPos)==0?animCount:(animCount-animPos);
		}else {
			if (animPos==0) animPos=animCount;
			return animPos==0?animCount:animPos;
		}
	}
	private void setAnimTimer(boolean start,boolean open){
		if (animTimerUitls==null) {
			animTimerUitls=new TimerUtils(vHandler);
		}
		if (start) {
			// The running timer is closed before a new limit and direction are applied.
			animTimerUitls.closeTimer();
			int limit_call=getLimit(open);
			animTimerUitls.setTriggerLimit(limit_call);
			animTimerUitls.setTime(0, 500);
			animTimerUitls.setNotifyWhat(TIMER_CALL);
			animTimerUitls.startTimer();
		}else {
			animTimerUitls.closeTimer();
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler vHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==TIMER_CALL) {
				// Closing steps back before drawing and opening steps forward after drawing. So
				// closeCurtainReset with animPos 15 shows curtain14 first, and openCurtainReset
				// shows curtain0 first.
				if (!isOpenCur) {
					animPos--;
				}
				// The frame is looked up by name from animPos. Any failure here is ignored, so the
				// tick still moves animPos.
				try {
					int dr=mContext.getResources().getIdentifier("curtain"+animPos, "drawable", mContext.getPackageName());
					animIgView.setImageResource(dr);
				} catch (Exception e) {
				}
				
				if (isOpenCur) {
					animPos++;
				}
			}
		};
	};
}
