/*
 * Progress dialog that shows a water-wave progress view and fakes steady progress while the caller
 * waits. onCreate resets the view to 0 and starts a background thread that raises the value with
 * elapsed time, up to 80. Callers can push real values through setProgress, and dismiss clears the
 * isRun flag so the thread stops.
 */
package vstc.BAYI.widgets.waterwave_progress;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import vstc.BAYI.client.R;

public class MyProgressDialog extends Dialog {
	private WaterWaveProgress waterWaveProgress1;
	private int progress =0;
	private long startTime = 0;
	/**
	 * Volatile so the background loop sees the change made by dismiss on another thread.
	 */
	private volatile boolean isRun = true;

	public MyProgressDialog(Context context) {
		super(context);
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		waterWaveProgress1 = (WaterWaveProgress) findViewById(R.id.waterWaveProgress1);
		waterWaveProgress1.setShowProgress(false);
		waterWaveProgress1.setProgress(0);
		progress =0 ;
		startTime = System.currentTimeMillis();
         new Thread(){
        	 public void run() {
        		super.run();
        		// Starts one above the current value, which is 1 after the reset above.
        		int progress1 = waterWaveProgress1.getProgress();
	        	progress1++;
    			waterWaveProgress1.setProgress(progress1);
	        		while(isRun)
					{
	        			if(progress1<80)
	        			{
	        				// One point per 150 ms elapsed: after 3000 ms mPro is 20, so 80 is
	        				// reached after about 12000 ms.
	        				int last = (int) (System.currentTimeMillis() - startTime);
		        			int mPro = last / 150;
		        			// The value only moves up, never down.
		        			if(mPro>progress1)
		        			{
		        				progress1 = mPro;
		        				waterWaveProgress1.setProgress(progress1);
		        			}
	        			}else
	        			{
	        				// At 80 the loop ends, and from then on only setProgress changes the
	        				// value.
	        				startTime = System.currentTimeMillis();
	        				break;
	        			}
					}
        		
        	 };
         }.start();
	}

	public static MyProgressDialog show(Context context) {
		//设置等待
		MyProgressDialog dialog = new MyProgressDialog(context);
		dialog.show();
		return dialog;
	}
	
	@Override
	public void dismiss()
	{
		isRun = false;
		super.dismiss();
	}
	
	/**
	 * Works only after onCreate has run, since the view is looked up there; before show() the
	 * field is still null.
	 */
	public void setProgress(int progress)
	{
		waterWaveProgress1.setProgress(progress);
	}

}
