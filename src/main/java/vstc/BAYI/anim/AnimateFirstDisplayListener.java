/*
 * Image-loader listener that fades a loaded bitmap into its ImageView over 500 ms the first time a
 * given URI completes, and does nothing on later loads of the same URI.
 */
package vstc.BAYI.anim;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fades an image in the first time its address is shown; later showings appear at once.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
    /**
     * Static and never cleared, so it is shared by all instances and a URI fades at most once per
     * process; the synchronized wrapper lets loader threads add to it at the same time.
     */
    private static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // add returns false for a URI already in the set, which is what skips the fade.
        if (loadedImage != null && view instanceof ImageView && displayedImages.add(imageUri)) {
            FadeInBitmapDisplayer.animate(view, 500);
        }
    }
}
