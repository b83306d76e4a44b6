/*
 * Holds one ImageView that shows still pictures during playback. The view starts hidden. The
 * screen shows it with setViewVisible, feeds it pictures through displayVideoBitmap, and empties
 * and hides it with clearImage. Each method does nothing until onCreateView has set the view.
 */
package vstc.BAYI.sdvideo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import vstc.BAYI.client.R;

/**
 * Shows the JPEG pictures of a playback (cameras that record pictures instead of H.264).
 */
public class PlayVideoImageFragment extends BaseFragment {
    private ImageView mImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_play_video_image, container, false);
        mImageView = (ImageView) rootView.findViewById(R.id.imageShow);
        // Stays hidden until setViewVisible(true) is called.
        mImageView.setVisibility(View.GONE);
        return rootView;
    }

    public void setViewVisible(boolean visible) {
        if (mImageView != null) {
            mImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void displayVideoBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so the last picture stays on screen.
        if (mImageView != null && bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        }
    }

    /** Drops the last picture and hides the view. */
    public void clearImage() {
        if (mImageView != null) {
            mImageView.setImageDrawable(null);
            mImageView.setVisibility(View.GONE);
        }
    }
}
