package vstc.BAYI;

import android.support.v4.app.Fragment;

/**
 * Base of the home pager's and the camera settings' fragments: after building its view each sets
 * up its values, and may set its listeners.
 */
public class BaseMenuFragment extends Fragment {

    public void initValues() {
    }

    public void initListener() {
    }
}
