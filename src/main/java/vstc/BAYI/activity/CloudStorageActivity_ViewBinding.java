/*
 * Connects CloudStorageActivity's annotated fields to views in its layout and sends clicks on the
 * three clickable views to its onViewClicked. The constructor looks up each view by id, casts it
 * and stores it in the target, and it also keeps the clickable views here so unbind can detach
 * their listeners. unbind undoes all of this and can run only once, because it clears target and a
 * second call throws.
 */
package vstc.BAYI.activity;

import android.opengl.GLSurfaceView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vstc.BAYI.client.R;

public class CloudStorageActivity_ViewBinding<T extends CloudStorageActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings have been released.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listeners.
   */
  private View ivNoVideoView;
  private View btnBackView;
  private View btnBuyserviceView;

  @UiThread
  public CloudStorageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If the layout lacks this id, the lookup throws an exception naming the field and the method
    // instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.iv_no_video, "field 'ivNoVideo' and method 'onViewClicked'");
    target.ivNoVideo = Utils.castView(view, R.id.iv_no_video, "field 'ivNoVideo'", ImageView.class);
    ivNoVideoView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive back to back, so a quick double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views without click handlers are found and cast in one step and are not kept here.
    target.glsurfaceview = Utils.findRequiredViewAsType(source, R.id.glsurfaceview, "field 'glsurfaceview'", GLSurfaceView.class);
    target.flVideo = Utils.findRequiredViewAsType(source, R.id.fl_video, "field 'flVideo'", FrameLayout.class);
    target.llPlayLayout = Utils.findRequiredViewAsType(source, R.id.ll_play_layout, "field 'llPlayLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_buyservice, "field 'btnBuyservice' and method 'onViewClicked'");
    target.btnBuyservice = Utils.castView(view, R.id.btn_buyservice, "field 'btnBuyservice'", Button.class);
    btnBuyserviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlTobar = Utils.findRequiredViewAsType(source, R.id.rl_tobar, "field 'rlTobar'", RelativeLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RelativeLayout.class);
    target.imIcon = Utils.findRequiredViewAsType(source, R.id.im_icon, "field 'imIcon'", ImageView.class);
    target.tvDateText = Utils.findRequiredViewAsType(source, R.id.tv_date_text, "field 'tvDateText'", TextView.class);
    target.activityCloud = Utils.findRequiredViewAsType(source, R.id.activity_cloud, "field 'activityCloud'", LinearLayout.class);
    target.rlTimeDialog = Utils.findRequiredViewAsType(source, R.id.rl_time_dialog, "field 'rlTimeDialog'", RelativeLayout.class);
    target.ivBlur = Utils.findRequiredViewAsType(source, R.id.iv_blur, "field 'ivBlur'", ImageView.class);
    target.tvTopTime = Utils.findRequiredViewAsType(source, R.id.tv_top_time, "field 'tvTopTime'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivNoVideo = null;
    target.glsurfaceview = null;
    target.flVideo = null;
    target.llPlayLayout = null;
    target.btnBack = null;
    target.btnBuyservice = null;
    target.rlTobar = null;
    target.content = null;
    target.imIcon = null;
    target.tvDateText = null;
    target.activityCloud = null;
    target.rlTimeDialog = null;
    target.ivBlur = null;
    target.tvTopTime = null;

    // Listeners are cleared so the views no longer call into the activity.
    ivNoVideoView.setOnClickListener(null);
    ivNoVideoView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnBuyserviceView.setOnClickListener(null);
    btnBuyserviceView = null;

    this.target = null;
  }
}
