/*
 * Shows a camera's cloud-stored recordings on a fullscreen landscape screen. initData requests a
 * summary. showSummary reads the stored days for this uid and requests the first day's time map,
 * and showTimeBar passes the returned segments to the time bar fragment. Picks and swipes on the
 * time bar arrive in showTime, slide2Left and slide2Right, which request new maps or playback;
 * decoded frames arrive in playVideo for the GL renderer. The static isVideoPlay flag, cleared
 * when the service has expired, gates both playback calls, while touches and taps toggle animated
 * control bars and service prompts go through DialogUtils.
 */
package vstc.BAYI.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;
import java.util.concurrent.ExecutorService;

import vstc.BAYI.bean.reqeust.CloudActivateRequestBean;
import vstc.BAYI.bean.results.CloudDayBean;
import vstc.BAYI.bean.results.CloudStateBean;
import vstc.BAYI.bean.results.OfflineBean;
import vstc.BAYI.bean.results.RenderBean;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.dialog.CustomSetProgressDialog;
import vstc.BAYI.history.MyRender;
import vstc.BAYI.mvp.base.BaseMvpActivity;
import vstc.BAYI.mvp.model.CloudModel;
import vstc.BAYI.mvp.presenter.CloudPresenter;
import vstc.BAYI.mvp.view.CloudView;
import vstc.BAYI.net.okhttp.HttpConstants;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.ImageUtils;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.ForcedLogoutDialog;
import vstc.BAYI.widgets.scalabletimebarview.RecordAlarmTimeSegment;
import vstc.BAYI.widgets.scalabletimebarview.TimeFragment;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.bean.VideoDbBean;
import vstc.BAYI.widgets.scalabletimebarview.utils.DialogAlertListener;
import vstc.BAYI.widgets.scalabletimebarview.utils.DialogUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.TimeViewHelper;

import vstc2.nativecaller.NativeCaller;

public class CloudStorageActivity extends BaseMvpActivity<CloudPresenter, CloudView> implements CloudView, TimeFragment.MyTimeListener {

    private String date;
    private TimeFragment timeBarFragment;
    private MyRender myRender;

    /**
     * Days with recordings for uid, read from the database in showSummary; mPage indexes into it,
     * slide2Left moves to higher indices and slide2Right to lower ones.
     */
    private List<CloudDayBean> mCloudDayBeanlist;
    /**
     * Set only in showSummary, to the first day of the list; showTime checks seek times against
     * it.
     */
    private CloudDayBean dayBean;
    private int mPage = 0;
    /**
     * Which quarter of the day is shown, from 0 to 3; it starts at 3, the same value slide2Left
     * uses when it moves onto the next day.
     */
    private int timeSegment = 3;
    private boolean isShowMenu = false;

    private CustomSetProgressDialog dialog;
    private String uid;
    private String authkey;
    private String userid;
    private String deadline = "";
    private MyDBUtils dbUtils;
    private ExecutorService executorService;
    private String pwd;
    /**
     * Busy flag for time-map requests, flipped rather than set: true from the start until the
     * first showTimeBar, true again whenever a slide handler sends a request, and false once
     * showTimeBar or getVideoMapFailed answers, so each request must be answered by exactly one of
     * those two callbacks for the toggle to stay in step.
     */
    private boolean isGetDataFromTnternet = true;
    /**
     * Failed push-user attempts in the current activateDevice run; it caps the resends.
     */
    private int activateDeviceTime = 0;

    @BindView(R.id.iv_no_video)
    ImageView ivNoVideo;
    @BindView(R.id.glsurfaceview)
    GLSurfaceView glsurfaceview;
    @BindView(R.id.fl_video)
    FrameLayout flVideo;
    @BindView(R.id.ll_play_layout)
    LinearLayout llPlayLayout;
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.btn_buyservice)
    Button btnBuyservice;
    @BindView(R.id.rl_tobar)
    RelativeLayout rlTobar;
    @BindView(R.id.content)
    RelativeLayout content;
    @BindView(R.id.im_icon)
    ImageView imIcon;
    @BindView(R.id.tv_date_text)
    TextView tvDateText;
    @BindView(R.id.activity_cloud)
    LinearLayout activityCloud;
    @BindView(R.id.rl_time_dialog)
    RelativeLayout rlTimeDialog;
    @BindView(R.id.iv_blur)
    ImageView ivBlur;
    @BindView(R.id.tv_top_time)
    TextView tvTopTime;
    /**
     * Static, so every instance shares it; initData sets it true and showRenewDialog clears it on
     * expiry, after which showSelectVideo and playVideo do nothing.
     */
    public static boolean isVideoPlay = true;
    @Override
    public CloudPresenter bindPresenter() {
        return new CloudPresenter(new CloudModel());
    }

    @Override
    public void setContentView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cloud);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        timeBarFragment = TimeViewHelper.getInstances().initFragment(getSupportFragmentManager(), R.id.content);
        myRender = new MyRender(glsurfaceview);
        glsurfaceview.setRenderer(myRender);
        userid = MySharedPreferenceUtil.getString(this, "userid", "");
        authkey = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
        TimeStringUtils.TimeX_Value = TimeStringUtils.getTimeX();
        uid = getIntent().getStringExtra("uid");
        pwd = getIntent().getStringExtra("pwd");
        LogTools.print("Uid=" + uid);
        date = TimeStringUtils.getMonthString();
        dbUtils = MyDBUtils.getDbUtils(this);
        isVideoPlay = true;
        presenter.getSummary(this,uid, HttpConstants.CLOUD_STORAGE_SUMMARY, userid, authkey);
        // The cloud state check runs only while the stored isCloudServiced flag is false, one
        // second after the summary request.
        if(!MySharedPreferenceUtil.getBoolean(this,"isCloudServiced",false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.checkCloudState(uid);
                }
            },1000);
        }
    }

    @Override
    public void setListenner() {
        glsurfaceview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isShowMenu) {
                    show_bar();
                } else {
                    hide_bar();
                }
                // Returning false leaves the touch unconsumed, so the view's own handling still
                // runs.
                return false;
            }
        });
    }

    @Override
    public void showSummary() {
        // Records for this uid, with "date" passed as the last argument; element 0 is the day
        // opened first.
        mCloudDayBeanlist = dbUtils.findAllByKey1(CloudDayBean.class, "uid", uid, "date");
        if (mCloudDayBeanlist != null && mCloudDayBeanlist.size() > 0) {
            for (int i = 0; i < mCloudDayBeanlist.size(); i++) {
                LogTools.print(mCloudDayBeanlist.get(i).toString());
            }
            dayBean = mCloudDayBeanlist.get(0);
            // Starts at page 0 with the current timeSegment, which is 3 on the first load.
            mPage =0;
            presenter.getVideoMap(this,mCloudDayBeanlist.get(0), mPage, timeSegment);
        }else{
            // Nothing stored: any progress dialog closes and the empty placeholder shows;
            // isGetDataFromTnternet stays true here, so the slide handlers ignore gestures and
            // never index the empty list.
            hideProgressDialog();
            showNoVideoView();
        }
    }

    @Override
    public void showTimeBar(List<RecordAlarmTimeSegment> list,int mPage,int timeSegment) {
        if (list != null && list.size() > 0) {
            LogTools.print("加载数据成功，可以正常显示数据-list.size()=" + list.size());
            if (timeBarFragment != null)
                timeBarFragment.setListdata(list);
        } else {
            LogTools.print("这一天没有数据");
        }
        // Keeps the page and segment passed back with the map, so the next slide steps from what
        // is on screen.
        this.mPage = mPage;
        this.timeSegment = timeSegment;
        // Releases the busy flag set by a slide handler, or on the first load its initial true.
        isGetDataFromTnternet = !isGetDataFromTnternet;
        hideLoding();
        hideProgressDialog();
    }

    @Override
    public void showTime(long searchTime) {
        // Without a loaded day there is nothing to seek in, so only the time overlay is hidden.
        if (dayBean != null) {
            presenter.stopPlay();
            presenter.checkTime(this,searchTime,dayBean);
        }
        // The date overlay opened by showTimeDialog closes half a second later, whether or not a
        // seek happened.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rlTimeDialog.setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    public void slide2Left() {
        if (!isGetDataFromTnternet) {
            isGetDataFromTnternet = !isGetDataFromTnternet;
            // Example: page 0, segment 2 requests segment 1 of the same day; at segment 0 it moves
            // to page 1, segment 3; past the last day it shows a toast and releases the busy flag,
            // since no request went out.
            if (timeSegment > 0) {
                presenter.getVideoMap(this,mCloudDayBeanlist.get(mPage), mPage, timeSegment-1);
            } else {
                if (mPage + 1 < mCloudDayBeanlist.size()){
                    presenter.getVideoMap(this,mCloudDayBeanlist.get(mPage+1), mPage+1, 3);
                    }else{
                    ToastUtils.showToast(this,"没有更多视频了");
                    isGetDataFromTnternet = !isGetDataFromTnternet;
                }
            }
        }
    }

    @Override
    public void slide2Right() {
        if (!isGetDataFromTnternet) {
            isGetDataFromTnternet = !isGetDataFromTnternet;
            // Mirror of slide2Left: page 1, segment 3 steps to page 0, segment 0; at page 0,
            // segment 3 there is nothing newer.
            if (timeSegment < 3) {
                presenter.getVideoMap(this,mCloudDayBeanlist.get(mPage), mPage, timeSegment+1);
            } else {
                if (mPage > 0){
                    presenter.getVideoMap(this,mCloudDayBeanlist.get(mPage-1), mPage-1, 0);
                }else{
                    ToastUtils.showToast(this,"没有更多视频了");
                    isGetDataFromTnternet = !isGetDataFromTnternet;
                }
            }
        }
    }

    /**
     * 获取数据失败
     */
    @Override
    public void getVideoMapFailed() {
        // Releases the busy flag so the next swipe can try again.
        isGetDataFromTnternet = !isGetDataFromTnternet;
    }

    @Override
    public void showSelectVideo(VideoDbBean mVideoDbBean) {
        // Playback is skipped once showRenewDialog has marked the service as expired.
        if (isVideoPlay){
            presenter.playVideo(this,mVideoDbBean);
            LogTools.print("正常播放视频");
        }else{
            LogTools.print("无法播放视频");
        }
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
        }
    }

    @Override
    public void playVideo(RenderBean renderBean) {
        if(isVideoPlay){
            myRender.writeSample(renderBean.getParamArrayOfByte(), renderBean.getWidth(), renderBean.getHeight());
        }
    }

    @Override
    public void onVideoFinish(VideoDbBean bean) {

    }

    /**
     * 显示进度弹框
     */
    @Override
    public void showProgressDialog(final int progreess) {
        // Posted to the main looper so progress can be reported from any thread. The first call
        // creates and shows the dialog at 0 whatever progreess holds, a later call on a hidden
        // dialog only shows it again, and only a call on a showing dialog applies the value, where
        // 100 dismisses it. Example: 0, 40, 100 on a fresh screen creates the dialog, sets 40,
        // then dismisses it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    dialog = new CustomSetProgressDialog(CloudStorageActivity.this, R.style.Theme_Light_FullScreenDialogAct);
                    dialog.setProgress(0);
                    dialog.show();
                } else if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                } else {
                    dialog.setProgress(progreess);
                    if (progreess == 100) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 隐藏弹框
     */
    @Override
    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void selectCloudServiceType() {

    }

    @Override
    public void getFreeCloudService(boolean isFreeService) {
        if (!isFreeService) { //判断设备是否已经试用过免费服务
            DialogUtils.getInstances().getCloudService(this, new DialogAlertListener() {
                @Override
                public void onClick(String value, int id) {
                    // Every choice in the dialog activates; id FREE_SERVICE also removes the blur.
                    presenter.activate(CloudStorageActivity.this,new CloudActivateRequestBean(userid,authkey,uid));
                    if (id == DialogUtils.FREE_SERVICE) {
                        ivBlur.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void payCloudService() {

    }

    @Override
    public void showNoVideoView() {
        btnBack.setBackgroundResource(R.drawable.arrows_left);
        ivNoVideo.setVisibility(View.VISIBLE);
    }

    @Override
    public void toRenew() {
        btnBuyservice.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRenewDialog(CloudStateBean cloudStateBean) {
        // Kept for the purchase dialog opened from btn_buyservice, even when the service has not
        // expired.
        deadline = cloudStateBean.getExpirationTime();
        if(cloudStateBean.isExpiration()) {
            // Playback stops first, then clearing isVideoPlay makes playVideo drop frames still
            // arriving, and the screen is blurred behind the renew dialog.
            presenter.stopPlay();
            isVideoPlay = false;
            ImageUtils.setBlurkBitmap(this, R.id.activity_cloud, ivBlur);
            DialogUtils.getInstances().getRenewDialog(this, deadline, ivBlur);
        }
    }

    @Override
    public void onKeyBack() {
        finish();
    }

    @Override
    public void loginOtherPalce(OfflineBean offlineBean) {
        ForcedLogoutDialog forcedLogoutDialog=new ForcedLogoutDialog(this);
        forcedLogoutDialog.showDialog(offlineBean.getLast_time(),offlineBean.getClient_name());
        forcedLogoutDialog.setOnButtonClickListenner(new ForcedLogoutDialog.onButtonClickListenner() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }


    /**
     * 隐藏控制条
     */
    private void hide_bar() {
        Animation hide = AnimationUtils.loadAnimation(this, R.anim.pop_exit_anim);
        Animation hidetop = AnimationUtils.loadAnimation(this, R.anim.top_exit_anim);
        // A view with a running animation is still drawn after it goes GONE, so starting the exit
        // animations first lets them play out.
        content.startAnimation(hide);
        rlTobar.startAnimation(hidetop);
        content.setVisibility(View.GONE);
        rlTobar.setVisibility(View.GONE);
        isShowMenu = false;
    }

    /**
     * 显示控制条
     */
    private void show_bar() {
        // The bars become visible before their enter animations start, so the animations are drawn
        // from the first frame.
        content.setVisibility(View.VISIBLE);
        rlTobar.setVisibility(View.VISIBLE);
        Animation show = AnimationUtils.loadAnimation(this, R.anim.pop_enter_anim);
        Animation showtop = AnimationUtils.loadAnimation(this, R.anim.top_enter_anim);
        content.startAnimation(show);
        rlTobar.startAnimation(showtop);
        isShowMenu = true;
    }

    /**
     * 激活设备
     */
    @Override
    public void activateDevice() {
        // The retry count is reset and the result callback is registered before the first send.
        activateDeviceTime = 0;
        BridgeService.setmUpdatePushUser(new BridgeService.UpdatePushUser() {
            @Override
            public void onFinish() {
                LogTools.print("激活成功");
            }

            @Override
            public void onFailed() {
                LogTools.print("激活失败，重新激活");
                activateDeviceTime++;
                // Failures 1 and 2 each resend and the third stops, giving at most three attempts
                // per activateDevice call.
                if(activateDeviceTime<3) {
                    sendMsg2Device();
                }
            }
        });
        sendMsg2Device();
    }

    private void sendMsg2Device(){
        // Sends the command through the native layer to device uid; pwd is URI-encoded for both
        // the loginpas and pwd parameters, so characters such as & or = cannot split the query.
        NativeCaller.TransferMessage(uid, "set_update_push_user.cgi?loginuse=admin&loginpas=" + Uri.encode(pwd) + "&user=admin&pwd=" + Uri.encode(pwd), 1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops whenever the screen leaves the foreground.
        presenter.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        presenter.stopPlay();
    }

    @Override
    public void showTimeDialog(long searchTime, boolean b) {
        rlTimeDialog.setVisibility(View.VISIBLE);
        tvDateText.setText(TimeStringUtils.getDateFormat(searchTime));
    }

    @OnClick({R.id.btn_back, R.id.btn_buyservice, R.id.iv_no_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Playback stops first and the activity finishes 200 ms later.
                presenter.stopPlay();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CloudStorageActivity.this.finish();
                    }
                },200);
                break;
            case R.id.iv_no_video:
                // The empty-video placeholder toggles the bars the same way a touch on the video
                // does.
                if (!isShowMenu) {
                    show_bar();
                } else {
                    hide_bar();
                }
                break;
            case R.id.btn_buyservice:
                // toRenew makes this button visible; the tap hides the bars, stops playback, blurs
                // the screen and opens the purchase dialog with the stored deadline, and a choice
                // there opens the service-type dialog.
                hide_bar();
                presenter.stopPlay();
                ImageUtils.setBlurkBitmap(this, ivBlur);
                DialogUtils.getInstances().buyAutomatically(this, deadline, ivBlur, new DialogAlertListener() {
                    @Override
                    public void onClick(String value, int id) {
                        ivBlur.setVisibility(View.VISIBLE);
                        DialogUtils.getInstances().showCloudServiceTypeDialog(CloudStorageActivity.this, ivBlur);
                    }
                });
                break;
        }
    }

}
