/*
 * An expandable list that, once scrolling stops on the last row, shows a loading footer and calls
 * the listener with the view's id. isLoading blocks further calls until setLoadCompleted hides the
 * footer again. The caller must call setLoadCompleted after each load, or no further load is
 * requested.
 */
package vstc.BAYI.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vstc.BAYI.client.R;

/**
 * Expandable list that asks its listener for more rows, with its own id, when it comes to rest at
 * its last row. A loading footer shows until setLoadCompleted.
 */
public class LoadMoreListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onloadMore(int viewId);
    }

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set on request and cleared only by setLoadCompleted, so a second stop at the bottom does not
     * ask twice.
     */
    private boolean isLoading = false;
    private TextView footerText;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setText(R.string.loading);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(0, 20, 0, 20);
        // The footer row stays in the list but shows nothing until a load starts.
        footerText.setVisibility(View.GONE);
        footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added in init, before any adapter is set. The footer is not selectable and counts as the
        // last row in getCount.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setLoadCompleted() {
        isLoading = false;
        footerText.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !isLoading && onLoadMoreListener != null
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            isLoading = true;
            footerText.setVisibility(View.VISIBLE);
            // Passing the id lets one listener serve several lists.
            onLoadMoreListener.onloadMore(getId());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
