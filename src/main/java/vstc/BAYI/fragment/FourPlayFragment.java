/*
 * Shows up to four cameras on one page of a four-way view, feeding each pane the frames the
 * activity pushes through refreshStatus. The constructor stores the four camera ids and registers
 * this page with the activity under its page index. onCreateView gives each non-empty pane a GL
 * renderer and a tap listener, while empty panes keep a null renderer. refreshStatus moves itself
 * to the main thread, finds the first pane whose id matches, and shows either the GL surface or
 * the image view for that frame.
 */
package vstc.BAYI.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurface;

import vstc.BAYI.activity.IFourPlayActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.utilss.LogTools;

/**
 * One page of the four-way view: up to four cameras, each pane showing its live frames (H.264
 * pictures on a GL surface, JPEG pictures in an image). A did of "0" is an empty pane. Tapping a
 * pane opens that camera's live view.
 */
public class FourPlayFragment extends Fragment implements IFourPlayActivity.RefreshVideoInterface {
    private static final int[] PANES = {R.id.four_pane_1, R.id.four_pane_2, R.id.four_pane_3, R.id.four_pane_4};
    private static final int[] SURFACES = {R.id.four_surface_1, R.id.four_surface_2, R.id.four_surface_3, R.id.four_surface_4};
    private static final int[] IMAGES = {R.id.four_image_1, R.id.four_image_2, R.id.four_image_3, R.id.four_image_4};
    private static final int[] NAMES = {R.id.four_name_1, R.id.four_name_2, R.id.four_name_3, R.id.four_name_4};

    /**
     * The pane index is shared by every per-pane array here, so dids[i], surfaces[i], renderers[i]
     * and images[i] all describe the same pane.
     */
    private final String[] dids = new String[4];
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GLFrameSurface[] surfaces = new GLFrameSurface[4];
    private final GLFrameRenderer[] renderers = new GLFrameRenderer[4];
    private final ImageView[] images = new ImageView[4];
    /**
     * Holds the last size handed to each renderer. The value is 0 until the first H.264 frame, so
     * that frame always triggers a resize.
     */
    private final int[] videoWidth = new int[4];
    private final int[] videoHeight = new int[4];

    public FourPlayFragment(String did1, String did2, String did3, String did4, int page) {
        dids[0] = did1;
        dids[1] = did2;
        dids[2] = did3;
        dids[3] = did4;
        // Pages are built in order, so the index in the activity's list matches the page index.
        IFourPlayActivity.setRefreshVideoInterface(this, page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_four_play, container, false);
        for (int i = 0; i < 4; i++) {
            View pane = root.findViewById(PANES[i]);
            TextView name = (TextView) root.findViewById(NAMES[i]);
            images[i] = (ImageView) root.findViewById(IMAGES[i]);
            surfaces[i] = (GLFrameSurface) root.findViewById(SURFACES[i]);
            // An empty pane gets no renderer and no click listener, so its renderers[i] stays
            // null.
            if ("0".equals(dids[i])) {
                surfaces[i].setVisibility(View.GONE);
                name.setText(R.string.four_play_empty);
                continue;
            }
            name.setText(LocalCameraData.getCameraName(dids[i]));
            // The GL ES 2 context version is set before setRenderer, which is the order
            // GLSurfaceView requires.
            surfaces[i].setEGLContextClientVersion(2);
            renderers[i] = new GLFrameRenderer(surfaces[i]);
            surfaces[i].setRenderer(renderers[i]);
            // The id is copied into a final local so each anonymous listener keeps its own pane's
            // camera rather than reading the loop variable.
            final String did = dids[i];
            pane.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFourPlayActivity.goPlayActivity(did, true, true);
                }
            });
        }
        return root;
    }

    /**
     * A frame of one camera: h264Data 1 is a YUV 4:2:0 picture of width x height, anything else
     * is JPEG data of len bytes.
     */
    @Override
    public void refreshStatus(final String did, final byte[] buf, final int h264Data, final int len, final int width,
                              final int height, final int frameRate) {
        // Frames may come from the service's thread; the views are changed on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshStatus(did, buf, h264Data, len, width, height, frameRate);
                }
            });
            return;
        }
        for (int i = 0; i < 4; i++) {
            // images[i] stays null until onCreateView has run, so frames that arrive before the
            // views exist are dropped.
            if (did == null || !did.equals(dids[i]) || images[i] == null) {
                continue;
            }
            if (h264Data == 1) {
                if (renderers[i] == null) {
                    return;
                }
                images[i].setVisibility(View.GONE);
                surfaces[i].setVisibility(View.VISIBLE);
                // The renderer is resized only when the size changes. For example, switching from
                // 640x360 to 1280x720 resets it once, and later 1280x720 frames only upload data.
                if (videoWidth[i] != width || videoHeight[i] != height) {
                    renderers[i].setViewSize(width, height);
                    renderers[i].update(width, height);
                    videoWidth[i] = width;
                    videoHeight[i] = height;
                }
                // The second argument is the luma plane size, for example 1280*720 = 921600.
                renderers[i].update(buf, width * height);
            } else {
                Bitmap bmp = BitmapFactory.decodeByteArray(buf, 0, len);
                if (bmp == null) {
                    LogTools.e("four play: frame of " + did + " can't be decoded");
                    return;
                }
                surfaces[i].setVisibility(View.GONE);
                images[i].setVisibility(View.VISIBLE);
                images[i].setImageBitmap(bmp);
            }
            // Handling stops at the first matching pane, so a camera listed in two panes updates
            // only the earlier one.
            return;
        }
    }
}
