/*
 * Loads a drawable from a file path off the UI thread and sets it as a FrameLayout's background.
 * If decoding fails, the Context passed to execute supplies the default snapshot image, so a
 * Context must be given.
 */
package vstc.BAYI.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.FrameLayout;

import vstc.BAYI.client.R;

public class LoadImage extends AsyncTask<Context, Void, Drawable> {

	private FrameLayout iv;
	private String path;
	
	
	public LoadImage(String path, FrameLayout iv) {
		super();
		this.path = path;
		this.iv = iv;
	}

	@Override
	protected void onPostExecute(Drawable result) {
		super.onPostExecute(result);
		if (result!=null&&iv!=null) {
			iv.setBackgroundDrawable(result);
		}
	}
	
	@Override
	protected Drawable doInBackground(Context... params) {
		Drawable d = null;
		try {
			d = Drawable.createFromPath(path);
		} catch (Exception e) {
		}
		if(d==null){
			d = params[0].getResources().getDrawable(R.drawable.snapshot_default);
		}
		
		return d;
	}

}
