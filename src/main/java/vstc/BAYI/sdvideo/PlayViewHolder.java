/*
 * Switches the video area of the playback screen between two layouts. In the normal layout the top
 * frame is 200 dp high over the file list; in full screen the window flag is set, the list is gone
 * and the frame fills its parent. After each switch the video wrapper is stretched to fill the
 * frame. A tap on the video is routed here by the activity and toggles the tool bar held by the
 * video fragment.
 */
package vstc.BAYI.sdvideo;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import vstc.BAYI.activity.ITFPlayActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.utils.ScreenUtils;

/**
 * Lays out the video area of the playback screen: 200 dp high over the file list, or the whole
 * window in full screen (tablets switch without rotating). A tap shows or hides the video tools.
 */
public class PlayViewHolder {
    private final ITFPlayActivity mActivity;
    private final View mTopFrame;
    private final View mBottomList;
    private final View mVideoWrapper;
    /**
     * The mode applied by the last switchFullScreen call. It starts false to match the layout with
     * the list shown, so the first switch goes to full screen.
     */
    private boolean mFullScreen = false;
    private String mCameraId;

    public PlayViewHolder(ITFPlayActivity activity) {
        mActivity = activity;
        mTopFrame = activity.findViewById(R.id.atp_topwhole_frame);
        mBottomList = activity.findViewById(R.id.atp_bottomwhole_linear);
        mVideoWrapper = activity.findViewById(R.id.videoWrapper);
    }

    public void setCameraId(String cameraId) {
        mCameraId = cameraId;
    }

    /** Lets the video fill its frame after a size or orientation change. */
    public void onReLayout() {
        // With no videoWrapper in the layout there is nothing to resize.
        if (mVideoWrapper == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mVideoWrapper.getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoWrapper.setLayoutParams(lp);
        }
    }

    public void switchFullScreen() {
        mFullScreen = !mFullScreen;
        if (mFullScreen) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mBottomList.setVisibility(View.GONE);
            // The list is gone, so the top frame takes the whole parent height.
            mTopFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mBottomList.setVisibility(View.VISIBLE);
            // Back to the 200 dp height the top frame keeps over the file list.
            mTopFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dipConvertPx(mActivity, 200.0F)));
        }
        // Runs after both branches so the video wrapper follows the frame's new size.
        onReLayout();
    }

    public void onVideoViewTaped() {
        PlayVideoFragment f = (PlayVideoFragment) mActivity.getFragmentManager().findFragmentById(R.id.videoFragment);
        // A tap that comes before the video fragment or its tool bar exists is ignored.
        if (f == null || f.getToolsWrapper() == null) {
            return;
        }
        View tools = f.getToolsWrapper();
        tools.setVisibility(tools.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
