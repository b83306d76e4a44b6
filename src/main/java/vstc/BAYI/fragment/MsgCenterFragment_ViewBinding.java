/*
 * Connects a MsgCenterFragment to its inflated layout using ButterKnife. The constructor looks up
 * each required view by id and stores it in the fragment's fields. It also sends clicks on three
 * TextViews to the fragment's onViewClicked through a debouncing listener. unbind reverses this:
 * it nulls the fragment's fields and detaches those listeners, and it may run only once per
 * binding.
 */
package vstc.BAYI.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.droidsonroids.gif.GifImageView;

import vstc.BAYI.client.R;
import vstc.BAYI.widgets.LoadMoreListView;

/**
 * The type parameter lets subclasses of MsgCenterFragment use the same binding. target becomes
 * null once unbind has run, which is how a second unbind is detected.
 */
public class MsgCenterFragment_ViewBinding<T extends MsgCenterFragment> implements Unbinder {
  protected T target;

  /**
   * These views are kept apart from the fragment's fields so unbind can still detach the listeners
   * after fields such as target.tvRecently have been nulled.
   */
  private View tvRecentlyView;

  private View tvPrecedingMonthView;

  private View tvLastMonthView;

  @UiThread
  public MsgCenterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.gifLoad = Utils.findRequiredViewAsType(source, R.id.gif_load, "field 'gifLoad'", GifImageView.class);
    target.tvLoadProgress = Utils.findRequiredViewAsType(source, R.id.tv_load_progress, "field 'tvLoadProgress'", TextView.class);
    target.headView = Utils.findRequiredViewAsType(source, R.id.head_view, "field 'headView'", LinearLayout.class);
    View view;
    // The view is found as a plain View first so the same instance can be cast into the field and
    // also receive the click listener.
    view = Utils.findRequiredView(source, R.id.tv_recently, "field 'tvRecently' and method 'onViewClicked'");
    target.tvRecently = Utils.castView(view, R.id.tv_recently, "field 'tvRecently'", TextView.class);
    tvRecentlyView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a fast double tap reaches onViewClicked once. All three tabs share that one handler,
    // which receives the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.elvTimerShaft = Utils.findRequiredViewAsType(source, R.id.elv_timer_shaft, "field 'elvTimerShaft'", LoadMoreListView.class);
    target.rlRecently = Utils.findRequiredViewAsType(source, R.id.rl_recently, "field 'rlRecently'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_preceding_month, "field 'tvPrecedingMonth' and method 'onViewClicked'");
    target.tvPrecedingMonth = Utils.castView(view, R.id.tv_preceding_month, "field 'tvPrecedingMonth'", TextView.class);
    tvPrecedingMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.elvPrecedingMonth = Utils.findRequiredViewAsType(source, R.id.elv_preceding_month, "field 'elvPrecedingMonth'", LoadMoreListView.class);
    target.llPrecedingMonth = Utils.findRequiredViewAsType(source, R.id.ll_preceding_month, "field 'llPrecedingMonth'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_last_month, "field 'tvLastMonth' and method 'onViewClicked'");
    target.tvLastMonth = Utils.castView(view, R.id.tv_last_month, "field 'tvLastMonth'", TextView.class);
    tvLastMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.elvLastMonth = Utils.findRequiredViewAsType(source, R.id.elv_last_month, "field 'elvLastMonth'", LoadMoreListView.class);
    target.llLastMonth = Utils.findRequiredViewAsType(source, R.id.ll_last_month, "field 'llLastMonth'", LinearLayout.class);
    target.alarmEmpty = Utils.findRequiredViewAsType(source, R.id.alarm_empty, "field 'alarmEmpty'", RelativeLayout.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    target.rlNodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
    target.llListContent = Utils.findRequiredViewAsType(source, R.id.ll_list_content, "field 'llListContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after clearing, fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gifLoad = null;
    target.tvLoadProgress = null;
    target.headView = null;
    target.tvRecently = null;
    target.elvTimerShaft = null;
    target.rlRecently = null;
    target.tvPrecedingMonth = null;
    target.elvPrecedingMonth = null;
    target.llPrecedingMonth = null;
    target.tvLastMonth = null;
    target.elvLastMonth = null;
    target.llLastMonth = null;
    target.alarmEmpty = null;
    target.llAll = null;
    target.rlNodata = null;
    target.llListContent = null;

    // Listeners are removed before the view references are dropped; otherwise the views would keep
    // the anonymous listeners, and through them the fragment, reachable.
    tvRecentlyView.setOnClickListener(null);
    tvRecentlyView = null;
    tvPrecedingMonthView.setOnClickListener(null);
    tvPrecedingMonthView = null;
    tvLastMonthView.setOnClickListener(null);
    tvLastMonthView = null;

    // Clearing target last marks this binding as spent for the check at the top.
    this.target = null;
  }
}
