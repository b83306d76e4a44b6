package vstc.BAYI.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

/**
 * Blurs what the screen shows behind a dialog: the view is drawn small, and the picture is shown
 * stretched (so blurred) in the given image view.
 */
public class ImageUtils {
    private static final int SCALE = 8;

    /** Blurs the whole window. */
    public static void setBlurkBitmap(Activity activity, ImageView blur) {
        setBlurkBitmap(activity.getWindow().getDecorView(), blur);
    }

    /** Blurs the view viewId of the activity. */
    public static void setBlurkBitmap(Activity activity, int viewId, ImageView blur) {
        setBlurkBitmap(activity.findViewById(viewId), blur);
    }

    private static void setBlurkBitmap(View view, ImageView blur) {
        blur.setVisibility(View.GONE);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth() / SCALE), Math.max(1, view.getHeight() / SCALE),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        canvas.scale(1f / SCALE, 1f / SCALE);
        view.draw(canvas);
        // a grey veil so the dialog stands out
        canvas.drawColor(0x80000000);
        blur.setImageBitmap(bitmap);
        blur.setVisibility(View.VISIBLE);
    }
}
