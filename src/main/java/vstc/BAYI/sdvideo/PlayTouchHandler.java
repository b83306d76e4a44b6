package vstc.BAYI.sdvideo;

import android.view.GestureDetector;
import android.view.MotionEvent;

import vstc.BAYI.activity.ITFPlayActivity;

/**
 * Gestures on the playback video: a confirmed single tap is passed to the screen.
 */
public class PlayTouchHandler extends GestureDetector.SimpleOnGestureListener {
    private final ITFPlayActivity mActivity;

    public PlayTouchHandler(ITFPlayActivity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        mActivity.onVideoViewTaped();
        return true;
    }
}
