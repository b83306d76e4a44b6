/*
 * Listener called with a position index when a view changes.
 */
package vstc.BAYI.able;

/**
 * 点击变色回调
 *
 */
public interface OnViewChangeListener {
    public void onViewChange(int position);
}
