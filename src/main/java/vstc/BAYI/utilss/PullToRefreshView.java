package vstc.BAYI.utilss;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container that a list can be pulled down in.
 */
public class PullToRefreshView extends LinearLayout {

    public PullToRefreshView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
