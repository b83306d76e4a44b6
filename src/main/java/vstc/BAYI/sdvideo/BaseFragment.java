package vstc.BAYI.sdvideo;

import android.app.Fragment;

/**
 * Base of the fragments of the SD-card playback screen (ITFPlayActivity).
 */
public abstract class BaseFragment extends Fragment {
}
