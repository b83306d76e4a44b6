/*
 * Keeps the picture area the same size as the video area and clears it when video frames play.
 * onReLayout copies the video wrapper's width and height onto the picture wrapper. hideImageView
 * asks the picture fragment to drop its bitmap and hide.
 */
package vstc.BAYI.sdvideo;

import android.view.View;
import android.view.ViewGroup;

import vstc.BAYI.activity.ITFPlayActivity;
import vstc.BAYI.client.R;

/**
 * Keeps the picture area of the playback screen (videoWrapperimage) over the video area, the same
 * size, and hides its picture when video frames play.
 */
public class PlayViewImageHolder {
    private final ITFPlayActivity mActivity;
    private final View mImageWrapper;
    private final View mVideoWrapper;

    public PlayViewImageHolder(ITFPlayActivity activity) {
        mActivity = activity;
        mImageWrapper = activity.findViewById(R.id.videoWrapperimage);
        mVideoWrapper = activity.findViewById(R.id.videoWrapper);
    }

    public void onReLayout() {
        if (mImageWrapper == null || mVideoWrapper == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mImageWrapper.getLayoutParams();
        ViewGroup.LayoutParams vlp = mVideoWrapper.getLayoutParams();
        // Copies only when the sizes differ, so repeated relayouts don't set the layout params
        // again with the same values.
        if (lp != null && vlp != null && (lp.width != vlp.width || lp.height != vlp.height)) {
            lp.width = vlp.width;
            lp.height = vlp.height;
            mImageWrapper.setLayoutParams(lp);
        }
    }

    public void hideImageView() {
        PlayVideoImageFragment f = (PlayVideoImageFragment) mActivity.getFragmentManager()
                .findFragmentById(R.id.videoFragmentimage);
        // If the picture fragment is not attached, nothing is hidden.
        if (f != null) {
            f.clearImage();
        }
    }
}
