package vstc.BAYI.utilss;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;

/**
 * The last snapshot of a camera, as the home screen saves it (eye4/epitome/&lt;did&gt;.jpg on the
 * external storage).
 */
public class GetSnapshotImage {

	/** The snapshot of did, or null when none is saved or it does not decode. */
	public static Drawable getDrawableFromPath(String did) {
		File file = new File(new File(Environment.getExternalStorageDirectory(), "eye4/epitome"), did + ".jpg");
		if (did == null || !file.exists()) {
			return null;
		}
		BitmapDrawable drawable = new BitmapDrawable(null, file.getAbsolutePath());
		return drawable.getBitmap() == null ? null : drawable;
	}
}
