/*
 * Shows a short toast with a frame-animated progress image, placed a third of the way down the
 * screen. A single lazily created instance is reached through getIns(), and ToastShow builds a new
 * Toast from a freshly inflated layout on each call.
 */
package vstc.BAYI.widgets.scalabletimebarview.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import vstc.BAYI.client.R;

public class ToastViewUtils {
	private static ToastViewUtils toastCommom;
	private Toast toast;

	private ToastViewUtils() 
	{
	}

	/**
	 * Creates the instance on first use, with no locking.
	 */
	public static ToastViewUtils getIns() 
	{
		if (toastCommom == null) 
		  {
			toastCommom = new ToastViewUtils();
		  }
		return toastCommom;
	}

	public void ToastShow(Activity activity ) 
      {

		View layout = LayoutInflater.from(activity).inflate(R.layout.layout_toast_progress, null);
		
		ImageView imageView = (ImageView) layout.findViewById(R.id.image);
		  // In the layout, the image's background must be an AnimationDrawable, or this cast
		  // throws ClassCastException.
		  AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
		  
		  //在界面顶部向下三分之一屏高处弹出toast框框

	      Toast toast = new Toast(activity);
	      WindowManager wdm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
	      int height = wdm.getDefaultDisplay().getHeight();
	      // The y offset from the top is one third of the display height, e.g. 640 px on a display
	      // 1920 px tall.
	      toast.setGravity(Gravity.TOP,0, height/3);

	      toast.setDuration(Toast.LENGTH_SHORT);
	      toast.setView(layout);
	      toast.show();
	        
	      // Starts the frames of the inflated image; the toast shows them only for LENGTH_SHORT.
	      frameAnimation.start();
      }

}
