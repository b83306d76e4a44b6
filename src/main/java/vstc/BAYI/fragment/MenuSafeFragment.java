/*
 * Runs a security check screen that scores the account down from 100 over five items: weak camera
 * passwords, phone binding, email binding, gesture password and pending firmware upgrades. A full
 * check starts from initValues and from the check button. StartCheckRunnable evaluates the items
 * on a worker thread two seconds apart and posts one message per item to updateHandler, which
 * deducts points, animates the score and sets each row's result icon. Firmware status arrives
 * separately: camera replies come through the bridge service callback, and upgradeHander compares
 * each version with a web lookup and stores a count in preferences that the check reads. After a
 * row's settings screen returns, a single-item recheck updates only that row through
 * forResultHandler.
 */
package vstc.BAYI.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import vstc.BAYI.BaseMenuFragment;
import vstc.BAYI.activity.CDeviceWeakPwdActivity;
import vstc.BAYI.activity.CFirmWareUpgradeActivity;
import vstc.BAYI.activity.CGesturePwdActivity;
import vstc.BAYI.activity.IHomeMainActivity;
import vstc.BAYI.activity.UBindAccountChangeActivity;
import vstc.BAYI.activity.UBindAccountTipActivity;
import vstc.BAYI.bean.WeakPassWordBean;
import vstc.BAYI.client.R;
import vstc.BAYI.content.Custom;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.net.WebData;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.LanguageUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.ForcedLogoutDialog;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraMainDao;

/**
 * 安全.
 */
public class MenuSafeFragment extends BaseMenuFragment implements View.OnClickListener,
        SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener, CameraMainDao {
    private static final String TAG = "MenuSafeFragment";
    private RelativeLayout fms_back_relative;// 返回
    private RelativeLayout fms_whole_relative;// 上部分(背景色不一样)
    private Button fms_check_btn;// 检测
    private SlidingDrawer fms_slidingdrawer;// 抽屉
    private LinearLayout am_handle_linear;// 句柄
    private ImageView fms_direction_iv;// 下拉上拉图
    private ImageView fms_scan_iv;// 扫描转圈小图标
    private ImageView fms_scan_big_iv;// 扫描转圈大图标
    private ImageView fms_deal_iv1;// 处理1
    private ImageView fms_deal_iv2;// 处理2
    private ImageView fms_deal_iv3;// 处理3
    private ImageView fms_deal_iv4;// 处理4
    private ImageView fms_deal_iv5;// 处理5
    private View fms_line_view;// 线
    private LinearLayout fms_slidingdrawer_content;// 抽屉内容
    private LinearLayout fms_weakpwd_linear;// 弱密码
    private LinearLayout fms_telbind_linear;// 绑定手机
    private LinearLayout fms_emailbind_linear;// 绑定邮箱
    private LinearLayout fms_gesturepwd_linear;// 手势密码
    private LinearLayout fms_wareupgrade_linear;// 固件升级
    private RelativeLayout fms_score_relative;// 分数相对布
    private FrameLayout fms_top_frame;// 放分数的布局使用scale动画
    private TextView fms_score_tv_top;// 上方分数
    private TextView fms_score_tv_center;// 大分数
    private TextView fms_score_tv_bottom;// 下方分数
    private TextView fms_dealcount_tv;// 待处理的数目
    private TextView fms_red_upgradecount_tv;// 红色的升级项个数
    private TextView fms_upgrade_hint_tv;// 升级提示
    private ImageView fms_check_good_tv1;// 弱密码
    private ImageView fms_check_good_tv2;// 绑定手机
    private ImageView fms_check_good_tv3;// 绑定邮箱
    private ImageView fms_check_good_tv4;// 手势密码
    private ImageView fms_check_good_tv5;// 固件升级

    // 动画图片
    private GifImageView fms_check_gif1;
    private GifImageView fms_check_gif2;
    private GifImageView fms_check_gif3;
    private GifImageView fms_check_gif4;
    private GifImageView fms_check_gif5;

    private Context mContext;
    /**
     * Reused scratch bean: the scan creates a new one for every cursor row and adds it to
     * weakPwdLists only when that row's password is weak.
     */
    private WeakPassWordBean weakPwdBean;
    private ArrayList<WeakPassWordBean> weakPwdLists;// 传递给弱密码页面的集合
    private ArrayList<String> currentVersionList;//放固件版本的集合

    /**
     * Per-item results in row order: 0 weak password, 1 phone binding, 2 email binding, 3 gesture
     * password, 4 firmware upgrade. True means the item failed and counts as something to handle.
     * initWhole replaces the array with all false before each full check.
     */
    private Boolean[] checkResult = new Boolean[]{false, false, false, false, false};
    private int dealCount = 0;//需要处理的个数
    /**
     * Starts at 100. Each failed item subtracts 20 when isEs() is true (five items) or 25
     * otherwise (four items), so every run ends at a multiple of the step.
     */
    private int currentScore = 100;//分数

    private DatabaseUtil dbUtil;// 数据库
    /**
     * Filled by the 200 reply in GetUserInfoRunnable. The binding items fail when the value is
     * empty at the moment they are checked.
     */
    private String phoneBind;// 手机绑定
    private String emailBind;// 邮箱绑定
    /**
     * Both are read afresh on each GetUserInfoRunnable run and sent as the user-info request
     * parameters.
     */
    private String userid, authkey;
    private LoginTokenDB loginDB;
    /**
     * Read from preferences with a fallback when none is stored. It is used to look up the login
     * token and is passed to the bind-change screens.
     */
    private String accountName;
    /**
     * Shared by the small and the large spinner icon. It is loaded once with a linear interpolator
     * so the spin speed stays constant.
     */
    private RotateAnimation rotatingAnimation;
    /**
     * Played as a pair by scoreUpdate: the bottom animation first, then the top one when the
     * bottom one ends.
     */
    private TranslateAnimation translateAnimation_top;
    private TranslateAnimation translateAnimation_bottom;

    /**
     * Set by the last step of a full check and cleared by initWhole. scaleAnimationSmaller reads
     * it to keep both spinners hidden once a check has finished.
     */
    private boolean checkOverFlag = false;// 检测是否完成
    /**
     * Holds the DID of the last camera whose system parameters initValues requested.
     */
    private String strdid;
    private Map<String,String> versionMap;
    private String LocalSysver = "noinfo";
    /**
     * Number of firmware replies since the last reset whose lookup named a different version. Each
     * increment is also written to the upgrade_count preference, which the firmware item reads.
     */
    private int upgradeCount = 0;
    /**
     * Set by any firmware lookup that differs from a camera's version. A full check also fails the
     * firmware item on this flag when the stored count is 0.
     */
    private boolean upgradeFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with a null parent, so it is not attached here and the fragment
        // manager adds it later.
        View view = inflater.inflate(R.layout.fragment_menu_safe, null);
        // Every later step uses this context, including the worker threads, the preferences, the
        // databases and the service binding.
        this.mContext = view.getContext();
        // Views must be bound before initValues, which styles them and starts the first check.
        // Listeners are attached last.
        initViews(view);
        initValues();
        initListener();
        return view;
    }

    private void initViews(View view) {
        fms_back_relative = (RelativeLayout) view.findViewById(R.id.fms_back_relative);
        fms_whole_relative = (RelativeLayout) view.findViewById(R.id.fms_whole_relative);
        fms_check_btn = (Button) view.findViewById(R.id.fms_check_btn);
        fms_slidingdrawer = (SlidingDrawer) view.findViewById(R.id.fms_slidingdrawer);
        am_handle_linear = (LinearLayout) view.findViewById(R.id.am_handle_linear);
        fms_direction_iv = (ImageView) view.findViewById(R.id.fms_direction_iv);
        fms_scan_iv = (ImageView) view.findViewById(R.id.fms_scan_iv);
        fms_scan_big_iv = (ImageView) view.findViewById(R.id.fms_scan_big_iv);
        fms_deal_iv1 = (ImageView) view.findViewById(R.id.fms_deal_iv1);
        fms_deal_iv2 = (ImageView) view.findViewById(R.id.fms_deal_iv2);
        fms_deal_iv3 = (ImageView) view.findViewById(R.id.fms_deal_iv3);
        fms_deal_iv4 = (ImageView) view.findViewById(R.id.fms_deal_iv4);
        fms_deal_iv5 = (ImageView) view.findViewById(R.id.fms_deal_iv5);
        fms_line_view = view.findViewById(R.id.fms_line_view);
        fms_slidingdrawer_content = (LinearLayout) view.findViewById(R.id.fms_slidingdrawer_content);
        fms_weakpwd_linear = (LinearLayout) view.findViewById(R.id.fms_weakpwd_linear);
        fms_telbind_linear = (LinearLayout) view.findViewById(R.id.fms_telbind_linear);
        fms_emailbind_linear = (LinearLayout) view.findViewById(R.id.fms_emailbind_linear);
        fms_gesturepwd_linear = (LinearLayout) view.findViewById(R.id.fms_gesturepwd_linear);
        fms_wareupgrade_linear = (LinearLayout) view.findViewById(R.id.fms_wareupgrade_linear);
        fms_score_relative = (RelativeLayout) view.findViewById(R.id.fms_score_relative);
        fms_top_frame = (FrameLayout) view.findViewById(R.id.fms_top_frame);
        fms_score_tv_top = (TextView) view.findViewById(R.id.fms_score_tv_top);
        fms_score_tv_center = (TextView) view.findViewById(R.id.fms_score_tv_center);
        fms_score_tv_bottom = (TextView) view.findViewById(R.id.fms_score_tv_bottom);
        fms_dealcount_tv = (TextView) view.findViewById(R.id.fms_dealcount_tv);
        fms_red_upgradecount_tv = (TextView) view.findViewById(R.id.fms_red_upgradecount_tv);
        fms_upgrade_hint_tv = (TextView) view.findViewById(R.id.fms_upgrade_hint_tv);
        fms_check_good_tv1 = (ImageView) view.findViewById(R.id.fms_check_good_tv1);
        fms_check_good_tv2 = (ImageView) view.findViewById(R.id.fms_check_good_tv2);
        fms_check_good_tv3 = (ImageView) view.findViewById(R.id.fms_check_good_tv3);
        fms_check_good_tv4 = (ImageView) view.findViewById(R.id.fms_check_good_tv4);
        fms_check_good_tv5 = (ImageView) view.findViewById(R.id.fms_check_good_tv5);

        // 动画图片
        fms_check_gif1 = (GifImageView) view.findViewById(R.id.fms_check_gif1);
        fms_check_gif2 = (GifImageView) view.findViewById(R.id.fms_check_gif2);
        fms_check_gif3 = (GifImageView) view.findViewById(R.id.fms_check_gif3);
        fms_check_gif4 = (GifImageView) view.findViewById(R.id.fms_check_gif4);
        fms_check_gif5 = (GifImageView) view.findViewById(R.id.fms_check_gif5);
    }

    /**
     * Country code of the default locale, not its language code, for example "CN". It is set in
     * initValues and sent with each firmware lookup.
     */
    private String  language;//语言设定

    /**
     * 获取页面默认数据
     */
    @Override
    public void initValues() {
        // Prepares animations, databases and text shading, then requests every camera's system
        // parameters and starts the first full check.
        language = Locale.getDefault().getCountry();
        IHomeMainActivity.ahm_toolbar_linear.setVisibility(View.GONE);
        fms_score_tv_center.setText("100");

        // The cast needs the rotating resource to load as a single rotate animation; a set at the
        // root would make the cast fail.
        rotatingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.rotating);
        LinearInterpolator lin = new LinearInterpolator();
        rotatingAnimation.setInterpolator(lin);

        translateAnimation_top = (TranslateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.translate_top);
        translateAnimation_bottom = (TranslateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.translate_bottom);
        dbUtil = new DatabaseUtil(mContext);
        loginDB = new LoginTokenDB(mContext);
        // Filled by each weak-password scan and handed to the weak-password screen.
        weakPwdLists = new ArrayList<>();

        // When no account is stored, the fallback text is used as the account name for the token
        // lookup and the bind screens.
        accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "Login fail");// 帐号

        // 大分数的底下部分
        LinearGradient firstGradient = new LinearGradient(0, 20, 0, 80, 0xffffffff, 0x00000000,
                Shader.TileMode.CLAMP);
        // The bottom score text fades from opaque white at y=20 to transparent at y=80 in the
        // text's own pixel coordinates. CLAMP keeps the end colours beyond that range.
        fms_score_tv_bottom.getPaint().setShader(firstGradient);
        // 大分数的上面部分
        LinearGradient topGradient = new LinearGradient(0, 30, 0, 120, 0x00000000, 0xffffffff,
                Shader.TileMode.CLAMP);
        // The top score runs the opposite way: transparent at y=30, reaching opaque white at
        // y=120.
        fms_score_tv_top.getPaint().setShader(topGradient);

        // 绑定手机这一项，在非中国区的时候，无此项
        if (!isEs()) {
            // Without the phone row a full check has four items worth 25 points each, and the
            // phone step is skipped entirely.
            fms_telbind_linear.setVisibility(View.GONE);
            fms_line_view.setVisibility(View.GONE);
        }
        versionMap = new HashMap<>();
        currentVersionList = new ArrayList<>();
        //获取设备固件版本信息
        for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
            strdid = (String)LocalCameraData.listItems.get(i).get("cameraid");
            NativeCaller.PPPPGetSystemParams(strdid, 13);
        }
        //初始化校验状态
        initWhole();
        //每次进入都自动检测
        startCheck();
    }

    /**
     * Every row and both buttons share onClick. The drawer open and close callbacks switch the
     * arrow icon and the neighbouring scores.
     */
    @Override
    public void initListener() {
        fms_back_relative.setOnClickListener(this);
        fms_check_btn.setOnClickListener(this);
        fms_weakpwd_linear.setOnClickListener(this);
        fms_telbind_linear.setOnClickListener(this);
        fms_emailbind_linear.setOnClickListener(this);
        fms_gesturepwd_linear.setOnClickListener(this);
        fms_wareupgrade_linear.setOnClickListener(this);
        fms_slidingdrawer.setOnDrawerOpenListener(this);
        fms_slidingdrawer.setOnDrawerCloseListener(this);
        fms_slidingdrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {

            @Override
            public void onScrollStarted() {

            }

            @Override
            public void onScrollEnded() {
                // The score shrinks again only when the drawer is still moving at scroll end.
                // smaller=true swaps the large spinner for the small one, and flag=false leaves
                // the preview score untouched.
                if (fms_slidingdrawer.isMoving()) {
                    scaleAnimationSmaller(false, true);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager builds this page beside the cameras page, so the toolbar is hidden again
        // whenever this page is the one shown.
        if (isVisibleToUser && IHomeMainActivity.ahm_toolbar_linear != null) {
            IHomeMainActivity.ahm_toolbar_linear.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the user-info request that fills phoneBind and emailBind, and binds the bridge
     * service so camera status replies reach this fragment. The first full check, started from
     * onCreateView, reads the binding fields as they stand when its steps run.
     */
    @Override
    public void onStart() {
        super.onStart();
        new Thread(new GetUserInfoRunnable()).start();
        toggleSBind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the flag first makes toggleSBind take its unbind branch.
        isBindCService = true;
        toggleSBind();
    }

    protected boolean isBindCService;
    /**
     * Set when the service connects and cleared on unbind. Through it this fragment is registered
     * as, and later removed as, the service's CameraMainDao.
     */
    private BridgeService bridgeService;

    /**
     * Flips the bridge-service binding: it unbinds when isBindCService is true and binds
     * otherwise. Nothing in this class sets the flag to true after binding, so onStart always
     * binds, and onDestroy sets the flag first to force the unbind. Any exception is swallowed.
     * A bridgeService still null because no connection arrived is skipped.
     */
    private void toggleSBind() {
        try {
            if (isBindCService) {

                if (bridgeService != null) bridgeService.setCameraMainDao(null);
                mContext.unbindService(connection);
                isBindCService = false;
                bridgeService = null;
            } else {
                Intent intent = new Intent();
                intent.setClass(mContext, BridgeService.class);
                mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
        }catch (Exception e){}

    }

    /**
     * The binder is cast to BridgeService.ControllerBinder, so the bound service must return that
     * type. A disconnect leaves bridgeService unchanged.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BridgeService.ControllerBinder controllerBinder = (BridgeService.ControllerBinder) service;
            bridgeService = controllerBinder.getBridgeService();
            // From here on the service delivers camera callbacks, including
            // CallBack_CameraStatusParams, to this fragment.
            bridgeService.setCameraMainDao(MenuSafeFragment.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * The neighbouring scores appear while the drawer is open. At score 0 there is no lower value,
     * so the bottom score stays hidden.
     */
    @Override
    public void onDrawerOpened() {
        fms_direction_iv.setVisibility(View.GONE);
        fms_score_tv_top.setVisibility(View.VISIBLE);
        fms_score_tv_bottom.setVisibility(View.VISIBLE);
        if (currentScore == 0) {
            fms_score_tv_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDrawerClosed() {
        fms_direction_iv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fms_back_relative:
                // The visibility of the drawer content tells whether the drawer is open. An open
                // drawer is closed and the score returns to full size; a closed one makes the back
                // control open the host activity's side drawer instead.
                if (fms_slidingdrawer_content.getVisibility() == View.VISIBLE) {// 抽屉开
                    fms_direction_iv.setVisibility(View.VISIBLE);
                    fms_slidingdrawer.animateClose();
                    // 放大还原并且关闭缩小界面
                    fms_score_tv_bottom.setVisibility(View.GONE);
                    fms_score_tv_top.setVisibility(View.GONE);
                    scaleAnimationBigger();

                    // If the small spinner is still showing, it is swapped for the large one so
                    // the spin continues on the full-size score.
                    if (fms_scan_iv.getVisibility() == View.VISIBLE) {// 小的背景转圈动画
                        fms_scan_iv.clearAnimation();
                        fms_scan_iv.setVisibility(View.GONE);
                        fms_scan_big_iv.setVisibility(View.VISIBLE);
                        fms_scan_big_iv.startAnimation(rotatingAnimation);
                        fms_score_tv_bottom.setVisibility(View.VISIBLE);
                        // 能处理解决的分数,给修复后的值设定,回归到初始页面，如果不是100分，需要显示处理顶部分数(中国区存在绑定手机项目)
                        if (fms_score_tv_center.getText().toString().equals("80")) {
                            fms_score_tv_top.setVisibility(View.VISIBLE);
                            fms_score_tv_top.setText("100");
                        }
                    }
                } else {// 抽屉关
                    IHomeMainActivity.am_drawerlayout.openDrawer(Gravity.START);
                }
                break;
            case R.id.fms_check_btn:// 重新检测
                // Resets all state before the new run. The check button stays disabled from the
                // CHECKING message until the firmware step re-enables it.
                initWhole();
                startCheck();
                break;
            case R.id.fms_weakpwd_linear:// 弱密码
                Intent intent_weakpwd = new Intent(mContext, CDeviceWeakPwdActivity.class);
                // Passes the cameras found weak by the last scan. On return, onActivityResult
                // rechecks this item under WEAKPWD_FORRESULT.
                intent_weakpwd.putParcelableArrayListExtra("weak", weakPwdLists);
                startActivityForResult(intent_weakpwd, WEAKPWD_FORRESULT);
                break;
            case R.id.fms_telbind_linear:// 绑定手机，中国区才存在此项目，国外无
                // checkResult[1] is true when phoneBind was empty at the last check, and that case
                // opens the tip screen. Otherwise the change screen receives the current number
                // and the account name.
                if (checkResult[1]) {// 如果已经绑定了
                    Intent intent_unbindphone = new Intent(mContext, UBindAccountTipActivity.class);
                    intent_unbindphone.putExtra("type", "phone");
                    startActivityForResult(intent_unbindphone, PHONEBIND_FORRESULR);
                } else {
                    Intent intent_bindphone = new Intent(mContext, UBindAccountChangeActivity.class);
                    intent_bindphone.putExtra("content", phoneBind);
                    intent_bindphone.putExtra("accountname", accountName);
                    intent_bindphone.putExtra("type", "phone");
                    startActivityForResult(intent_bindphone, PHONEBIND_FORRESULR);
                }
                break;
            case R.id.fms_emailbind_linear:// 绑定邮箱
                // Same split as the phone row: a failed email item opens the tip screen, and a
                // passing one opens the change screen with the current address.
                if (checkResult[2]) {// 已经绑定了
                    Intent intent_unbindmail = new Intent(mContext, UBindAccountTipActivity.class);
                    intent_unbindmail.putExtra("type", "mail");
                    startActivityForResult(intent_unbindmail, MAILBIND_FORRESULT);
                } else {
                    Intent intent_bindmail = new Intent(mContext, UBindAccountChangeActivity.class);
                    intent_bindmail.putExtra("content", emailBind);
                    intent_bindmail.putExtra("accountname", accountName);
                    intent_bindmail.putExtra("type", "mail");
                    startActivityForResult(intent_bindmail, MAILBIND_FORRESULT);
                }
                break;
            case R.id.fms_gesturepwd_linear:// 手势密码
                Intent intent_guesturepwd = new Intent(mContext, CGesturePwdActivity.class);
                // Returning from the gesture screen rechecks the lock_pwd preference through
                // checkGPwd.
                startActivityForResult(intent_guesturepwd, GPWD_FORRESULT);
                break;
            case R.id.fms_wareupgrade_linear:// 固件升级
                // After this reset, later firmware replies count from zero. The stored
                // upgrade_count preference changes only on the next increment.
                upgradeCount = 0;
                if (LanguageUtil.isLunarSetting()) {
                    Intent softIntent_gesturepwd = new Intent(mContext, CFirmWareUpgradeActivity.class);
                    startActivityForResult(softIntent_gesturepwd, UPGRADE_FORRESULT);
                } else {
                    Intent softwareIntent_gesturepwd = new Intent(mContext, CFirmWareUpgradeActivity.class);
                    startActivityForResult(softwareIntent_gesturepwd, UPGRADE_FORRESULT);
                }
                break;
            default:
                break;
        }
    }

    // 初始化整个界面
    private void initWhole() {
        // Returns every counter, flag and row icon to the pre-check state. It must run before
        // StartCheckRunnable so deductions start from 100 and dealCount from 0.
        upgradeFlag = false;
        upgradeCount = 0;
        // 顶部放分数的背景颜色初始化
        fms_whole_relative.setBackgroundColor(Color.parseColor("#ff2ec6f7"));
        dealCount = 0;
        currentScore = 100;
        fms_score_tv_center.setText("100");
        checkResult = new Boolean[]{false, false, false, false, false};
        // Cleared so scaleAnimationSmaller will show the spinner again during the new run.
        checkOverFlag = false;

        // 全部待处理图片标志隐藏
        setGone(fms_deal_iv1, fms_deal_iv2, fms_deal_iv3, fms_deal_iv4, fms_deal_iv5);
        // 右侧通过图片标志隐藏
        setGone(fms_check_good_tv1, fms_check_good_tv2, fms_check_good_tv3, fms_check_good_tv4, fms_check_good_tv5);
        // 动画图片标志隐藏
        setGone(fms_check_gif1, fms_check_gif2, fms_check_gif3, fms_check_gif4, fms_check_gif5);
        // Each row's animated icon is reset to the check drawable; the run then reveals them one
        // at a time.
        fms_check_gif1.setImageResource(R.drawable.ic_safe_check);
        fms_check_gif2.setImageResource(R.drawable.ic_safe_check);
        fms_check_gif3.setImageResource(R.drawable.ic_safe_check);
        fms_check_gif4.setImageResource(R.drawable.ic_safe_check);
        fms_check_gif5.setImageResource(R.drawable.ic_safe_check);

        fms_red_upgradecount_tv.setVisibility(View.GONE);
        fms_upgrade_hint_tv.setVisibility(View.GONE);
    }

    private void setGone(View view1, View view2, View view3, View view4, View view5) {
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);
        view5.setVisibility(View.GONE);
    }

    /**
     * Opens the drawer and shrinks the score with the preview listener on the UI thread, then runs
     * the items on a worker thread that reports back only through updateHandler.
     */
    private void startCheck() {
        fms_direction_iv.setVisibility(View.GONE);
        fms_slidingdrawer.animateOpen();
        scaleAnimationSmaller(true, false);
        new Thread(new StartCheckRunnable()).start();
    }

    /**
     * Shrinks the score frame to 70% in 300 ms, pivoting at its horizontal centre and at 30% of
     * its height above its top; fillAfter keeps it small. flag adds an end listener that starts
     * the small spinner and previews the score after one failure (80 with five items, 75 with
     * four). smaller swaps the large spinner for the small one and, once checkOverFlag is set,
     * hides both.
     */
    private void scaleAnimationSmaller(boolean flag, boolean smaller) {
        ScaleAnimation animation = new ScaleAnimation(1, 0.7f, 1, 0.7f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, -0.3f);
        animation.setFillAfter(true);
        animation.setDuration(300);
        fms_top_frame.setAnimation(animation);
        animation.startNow();
        if (flag) {
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fms_scan_iv.setVisibility(View.VISIBLE);
                    fms_scan_iv.startAnimation(rotatingAnimation);
                    fms_score_tv_bottom.setVisibility(View.VISIBLE);
                    fms_score_tv_top.setVisibility(View.GONE);

                    // 中国区初始值
                    if (isEs()) {
                        fms_score_tv_bottom.setText("80");
                    } else {
                        fms_score_tv_bottom.setText("75");
                    }
                }
            });
        }
        if (smaller) {
            // 此动画该状态下隐藏
            if (fms_scan_big_iv.getVisibility() == View.VISIBLE) {
                fms_scan_big_iv.clearAnimation();
                fms_scan_big_iv.setVisibility(View.GONE);
            }
            if (fms_scan_iv.getVisibility() == View.GONE) {
                fms_scan_iv.setVisibility(View.VISIBLE);
                fms_scan_iv.startAnimation(rotatingAnimation);
            }
            if (checkOverFlag) {
                fms_scan_big_iv.setVisibility(View.GONE);
                fms_scan_iv.setVisibility(View.GONE);
            }
        }
    }

    // 分数位置还原
    private void scaleAnimationBigger() {
        // Grows the frame from 70% back to full size in 500 ms, pivoting at its horizontal centre
        // and 30% down from its top, and keeps the final size.
        ScaleAnimation animation = new ScaleAnimation(0.7f, 1, 0.7f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.3f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        fms_top_frame.setAnimation(animation);
        animation.startNow();
    }

    // 校验中的控件显示
    private void checkingView(GifImageView v) {
        v.setVisibility(View.VISIBLE);
    }

    // 将三个分数进行移动,topScore上的，centerScore中间的，下面的
    private void scoreUpdate(final int topScore, final int centerScore, final int bottomScore) {
        // Slides the score block with the bottom animation. When that ends, it slides the block
        // back with the top animation and writes the new numbers. Example on the first failure
        // with five items: top 100, centre 80, bottom 60. The shared animation's listener is
        // replaced on each call, so the values from the latest call are the ones applied.
        fms_score_relative.startAnimation(translateAnimation_bottom);
        translateAnimation_bottom.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fms_score_relative.startAnimation(translateAnimation_top);
                fms_score_tv_top.setVisibility(View.VISIBLE);
                fms_score_tv_top.setText(topScore + "");
                fms_score_tv_center.setText(centerScore + "");
                fms_score_tv_bottom.setText(bottomScore + "");
            }
        });
    }

    /**
     * 最终校验成功，成功变色，对应分数
     *
     * @param result 当前分数
     */
    public void refreshScoreColor(int result) {
        // Only scores after a deduction reach here: 80, 60, 40, 20 and 0 with five items, or 75,
        // 50, 25 and 0 with four. Values not listed, such as 20, 25 and 0, take the default
        // colour.
        switch (result) {
            case 80:
            case 75:
                fms_whole_relative.setBackgroundColor(Color.parseColor("#37c942")); //绿
                break;
            case 60:
            case 50:
                fms_whole_relative.setBackgroundColor(Color.parseColor("#bfe322")); //浅绿
                break;
            case 40:
                fms_whole_relative.setBackgroundColor(Color.parseColor("#f7ad1c")); //橙
                break;
            default:
                fms_whole_relative.setBackgroundColor(Color.parseColor("#ff4500"));  // 红
                break;
        }
    }

    /**
     * What-codes for updateHandler: CHECKING opens a run, 100 to 104 close the five items in row
     * order, and ERROR_RELATIONSHIP reports a 500 reply from the user-info request.
     */
    private final int ERROR_RELATIONSHIP = 98;
    private final int CHECKING = 99;
    private final int GUESTURE_WEAKPWD = 100;
    private final int PHONE_BIND = 101;
    private final int EMAIL_BIND = 102;
    private final int GESTURE_PWD = 103;
    private final int FIRMWARE_UPGRADE = 104;
    private final int GetDatasuccess = 1;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment. Every view change of a full check happens here, in message order.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ERROR_RELATIONSHIP:
                    ToastUtils.showToast(mContext, "Abnormal binding relationship");
                    break;
                // Shows the first item's animation and disables every row and the check button
                // until FIRMWARE_UPGRADE re-enables them.
                case CHECKING:
                    checkingView(fms_check_gif1);
                    fms_weakpwd_linear.setEnabled(false);
                    fms_telbind_linear.setEnabled(false);
                    fms_emailbind_linear.setEnabled(false);
                    fms_gesturepwd_linear.setEnabled(false);
                    fms_wareupgrade_linear.setEnabled(false);
                    fms_check_btn.setEnabled(false);
                    break;

                // Each item case follows one pattern. A failure shows the to-do mark and deducts
                // points; a pass shows the pass mark. Then the next item's animation starts.
                case GUESTURE_WEAKPWD:
                    if (checkResult[0]) {// 弱密码
                        fms_check_gif1.setVisibility(View.GONE);
                        fms_deal_iv1.setVisibility(View.VISIBLE);
                        // (中国区)有五项检测，每项20分，国外有四项检测，每项25分
                        if (!isEs()) {
                            currentScore = currentScore - 25;
                            // Example with four items: 100 minus 25 gives 75, shown as top 100,
                            // centre 75, bottom 50.
                            scoreUpdate(currentScore + 25, currentScore, currentScore - 25);
                            refreshScoreColor(currentScore);
                        } else {
                            currentScore = currentScore - 20;
                            scoreUpdate(currentScore + 20, currentScore, currentScore - 20);
                            refreshScoreColor(currentScore);
                        }
                    } else {
                        fms_check_gif1.setVisibility(View.GONE);
                        fms_deal_iv1.setVisibility(View.GONE);
                        fms_check_good_tv1.setVisibility(View.VISIBLE);
                    }
                    // Without the phone row the email animation starts here, because PHONE_BIND is
                    // only sent when isEs() is true.
                    if (isEs()) {// 绑定手机
                        checkingView(fms_check_gif2);
                    } else {// 绑定邮箱
                        checkingView(fms_check_gif3);
                    }
                    break;
                case PHONE_BIND:
                    if (checkResult[1]) {// 绑定手机
                        fms_check_gif2.setVisibility(View.GONE);
                        fms_deal_iv2.setVisibility(View.VISIBLE);
                        // This case only arrives when isEs() is true, so the step is always 20.
                        currentScore = currentScore - 20;
                        scoreUpdate(currentScore + 20, currentScore, currentScore - 20);
                        refreshScoreColor(currentScore);
                    } else {
                        fms_check_gif2.setVisibility(View.GONE);
                        fms_deal_iv2.setVisibility(View.GONE);
                        fms_check_good_tv2.setVisibility(View.VISIBLE);
                    }

                    checkingView(fms_check_gif3);
                    break;
                case EMAIL_BIND:// 绑定邮箱
                    if (checkResult[2]) {
                        fms_check_gif3.setVisibility(View.GONE);
                        fms_deal_iv3.setVisibility(View.VISIBLE);
                        if (isEs()) {//中国区
                            currentScore = currentScore - 20;
                            scoreUpdate(currentScore + 20, currentScore, currentScore - 20);
                            refreshScoreColor(currentScore);
                        } else {//国外
                            currentScore = currentScore - 25;
                            scoreUpdate(currentScore + 25, currentScore, currentScore - 25);
                            refreshScoreColor(currentScore);
                        }
                    } else {
                        fms_check_gif3.setVisibility(View.GONE);
                        fms_deal_iv3.setVisibility(View.GONE);
                        fms_check_good_tv3.setVisibility(View.VISIBLE);
                    }
                    checkingView(fms_check_gif4);
                    break;
                case GESTURE_PWD://手势密码
                    if (checkResult[3]) {// 手势密码
                        fms_check_gif4.setVisibility(View.GONE);
                        fms_deal_iv4.setVisibility(View.VISIBLE);
                        if (isEs()) {
                            currentScore = currentScore - 20;
                            scoreUpdate(currentScore + 20, currentScore, currentScore - 20);
                            refreshScoreColor(currentScore);
                        } else {
                            currentScore = currentScore - 25;
                            scoreUpdate(currentScore + 25, currentScore, currentScore - 25);
                            refreshScoreColor(currentScore);
                        }
                    } else {
                        fms_check_gif4.setVisibility(View.GONE);
                        fms_deal_iv4.setVisibility(View.GONE);
                        fms_check_good_tv4.setVisibility(View.VISIBLE);
                    }
                    checkingView(fms_check_gif5);
                    break;
                case FIRMWARE_UPGRADE:// 固件升级
                    if (checkResult[4]) {
                        fms_check_gif5.setVisibility(View.GONE);
                        fms_deal_iv5.setVisibility(View.VISIBLE);
                        if (isEs()) {
                            currentScore = currentScore - 20;
                            if (currentScore == 0) {
                                // At zero the bottom value repeats 0 instead of going negative.
                                // With all five items failing: 20 minus 20 gives scoreUpdate(20,
                                // 0, 0).
                                scoreUpdate(currentScore + 20, currentScore, currentScore);
                            } else {
                                scoreUpdate(currentScore + 20, currentScore, currentScore - 20);
                            }
                            refreshScoreColor(currentScore);
                        } else {
                            currentScore = currentScore - 25;
                            if (currentScore == 0) {
                                scoreUpdate(currentScore + 25, currentScore, currentScore);
                            } else {
                                scoreUpdate(currentScore + 25, currentScore, currentScore - 25);
                            }
                            refreshScoreColor(currentScore);
                        }
                    } else {
                        fms_check_gif5.setVisibility(View.GONE);
                        fms_deal_iv5.setVisibility(View.GONE);
                        fms_check_good_tv5.setVisibility(View.VISIBLE);
                    }

                    // The hint and the red badge appear when the stored count is above zero or
                    // when a lookup set upgradeFlag. The badge text is always upgradeNum.
                    if ((upgradeNum > 0) || upgradeFlag) {
                        fms_upgrade_hint_tv.setVisibility(View.VISIBLE);
                        fms_red_upgradecount_tv.setVisibility(View.VISIBLE);
                        fms_red_upgradecount_tv.setText(upgradeNum + "");
                    } else {
                        fms_red_upgradecount_tv.setVisibility(View.GONE);
                        fms_upgrade_hint_tv.setVisibility(View.GONE);
                    }

                    // 所有控件的可用性为true
                    fms_weakpwd_linear.setEnabled(true);
                    fms_telbind_linear.setEnabled(true);
                    fms_emailbind_linear.setEnabled(true);
                    fms_gesturepwd_linear.setEnabled(true);
                    fms_wareupgrade_linear.setEnabled(true);
                    fms_check_btn.setEnabled(true);
                    // dealCount was raised on the worker thread once for each failed item, and
                    // only once for the weak-password item however many cameras failed.
                    fms_dealcount_tv.setText(getString(R.string.to_do_deal_count) + " " + dealCount);

                    // 延时停止背景转圈动画
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fms_scan_iv.getVisibility() == View.VISIBLE) {
                                fms_scan_iv.clearAnimation();
                                fms_scan_iv.setVisibility(View.GONE);
                                fms_score_tv_top.setVisibility(View.VISIBLE);
                                if (currentScore == 0) {
                                    fms_score_tv_bottom.setVisibility(View.GONE);
                                } else {
                                    fms_score_tv_bottom.setVisibility(View.VISIBLE);
                                }
                            }
                            if (fms_scan_big_iv.getVisibility() == View.VISIBLE) {
                                fms_scan_big_iv.clearAnimation();
                                fms_scan_big_iv.setVisibility(View.GONE);
                                fms_score_tv_top.setVisibility(View.GONE);
                                fms_score_tv_bottom.setVisibility(View.GONE);
                            }
                        }
                    }, 1000);
                    if (currentScore == 0) {
                        fms_score_tv_bottom.setVisibility(View.GONE);
                    }
                    // 检测完成
                    checkOverFlag = true;
                    break;
            }
        }
    };

    // 当做线程
    class StartCheckRunnable implements Runnable {

        @Override
        public void run() {
            // Runs the items in row order. Each item writes its checkResult and dealCount change
            // before it sleeps 2 s and posts its message, because the handler reads those values.
            // Without the phone row, the phone step is skipped entirely.
            updateHandler.sendEmptyMessage(CHECKING);
            // #各种检测
            // 弱密码
            dbUtil.open();
            weakPwdLists.clear();
            // Columns are read by index: 1 name, 2 DID, 4 password, 6 status. Columns 3 and 5 are
            // read and discarded.
            Cursor data = dbUtil.fetchAllCameras();
            if (data != null && data.getCount() > 0) {
                while (data.moveToNext()) {

                    weakPwdBean = new WeakPassWordBean();
                    String name = data.getString(1);
                    String did = data.getString(2);
                    data.getString(3);
                    String pwd = data.getString(4);
                    data.getString(5);
                    String statu = data.getString(6);

                    // checkWeakPwd(String) returns false for a weak password. isSameCamera keeps a
                    // DID from entering the list twice, comparing without regard to case.
                    if (!checkWeakPwd(pwd)) {
                        checkResult[0] = true;
                        weakPwdBean.setDid(did);
                        weakPwdBean.setName(name);
                        weakPwdBean.setPwd(pwd);
                        weakPwdBean.setStatu(statu);
                        if (!isSameCamera(did)) {
                            weakPwdLists.add(weakPwdBean);
                        }
                    }
                }
            }
            // The weak-password row counts once, however many cameras fail it.
            if (checkResult[0]) dealCount++;
            // The cursor and the database are closed before the pause, so they are not held open
            // while the thread sleeps.
            if (data != null) data.close();
            dbUtil.close();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            updateHandler.sendEmptyMessage(GUESTURE_WEAKPWD);
            // #针对绑定项需要进行判断，是否首页绑定了帐号
            // 判断绑定手机的
            if (isEs()) {// 中国区有绑定手机，国外没有
                // The value comes from the user-info reply, if that reply has already arrived when
                // this step runs.
                if (StringUtils.isEmpty(phoneBind)) {
                    checkResult[1] = true;
                    dealCount++;
                }

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                updateHandler.sendEmptyMessage(PHONE_BIND);
            }
            // 判断绑定邮箱
            if (StringUtils.isEmpty(emailBind)) {
                checkResult[2] = true;
                dealCount++;
            }

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            updateHandler.sendEmptyMessage(EMAIL_BIND);

            // 手势密码
            if (MySharedPreferenceUtil.getString(mContext, "lock_pwd", null) == null) {
                checkResult[3] = true;
                dealCount++;
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            updateHandler.sendEmptyMessage(GESTURE_PWD);

            // 固件升级
            upgradeNum = MySharedPreferenceUtil.getInt(mContext, "upgrade_count", 0);
            LogTools.d(TAG, "本地升级项：" + upgradeNum);
            if (upgradeNum == 0) {
                if (upgradeFlag) {
                    checkResult[4] = true;
                    dealCount++;
                }
            } else {
                checkResult[4] = true;
                dealCount++;
            }


            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            updateHandler.sendEmptyMessage(FIRMWARE_UPGRADE);
        }
    }

    /**
     * Drives single-item rechecks after a settings screen returns. The 200-series codes close the
     * drawer and show the item's animation; the 300-series codes show the result. The score, the
     * colour and the to-do count keep their values from the last full check.
     */
    Handler forResultHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case F_CHECK_BEFORE_WEAKPWD:
                    closeDrawer();
                    fms_deal_iv1.setVisibility(View.GONE);
                    fms_check_good_tv1.setVisibility(View.GONE);
                    fms_check_gif1.setVisibility(View.VISIBLE);
                    break;
                case F_CHECK_BEFORE_PHONEBIND:
                    closeDrawer();
                    fms_deal_iv2.setVisibility(View.GONE);
                    fms_check_good_tv2.setVisibility(View.GONE);
                    fms_check_gif2.setVisibility(View.VISIBLE);
                    break;
                case F_CHECK_BEFORE_EMAILBIND:
                    closeDrawer();
                    fms_deal_iv3.setVisibility(View.GONE);
                    fms_check_good_tv3.setVisibility(View.GONE);
                    fms_check_gif3.setVisibility(View.VISIBLE);
                    break;
                case F_CHECK_BEFORE_GPWD:
                    closeDrawer();
                    fms_deal_iv4.setVisibility(View.GONE);
                    fms_check_good_tv4.setVisibility(View.GONE);
                    fms_check_gif4.setVisibility(View.VISIBLE);
                    break;
                case F_CHECK_BEFORE_UPGRADE:
                    closeDrawer();
                    fms_deal_iv5.setVisibility(View.GONE);
                    fms_check_good_tv5.setVisibility(View.GONE);
                    // The firmware hint and badge are hidden while this item is rechecked, and
                    // F_FIRMWARE_UPGRADE decides them again.
                    fms_upgrade_hint_tv.setVisibility(View.GONE);
                    fms_red_upgradecount_tv.setVisibility(View.GONE);
                    fms_check_gif5.setVisibility(View.VISIBLE);
                    break;

                case F_GUESTURE_WEAKPWD:
                    if (checkResult[0]) {// 弱密码
                        fms_check_gif1.setVisibility(View.GONE);
                        fms_deal_iv1.setVisibility(View.VISIBLE);
                    } else {
                        fms_check_gif1.setVisibility(View.GONE);
                        fms_deal_iv1.setVisibility(View.GONE);
                        fms_check_good_tv1.setVisibility(View.VISIBLE);
                    }
                    break;
                case F_PHONE_BIND:
                    if (checkResult[1]) {// 绑定手机
                        fms_check_gif2.setVisibility(View.GONE);
                        fms_deal_iv2.setVisibility(View.VISIBLE);
                    } else {
                        fms_check_gif2.setVisibility(View.GONE);
                        fms_deal_iv2.setVisibility(View.GONE);
                        fms_check_good_tv2.setVisibility(View.VISIBLE);
                    }
                    break;
                case F_EMAIL_BIND:// 绑定邮箱
                    if (checkResult[2]) {
                        fms_check_gif3.setVisibility(View.GONE);
                        fms_deal_iv3.setVisibility(View.VISIBLE);
                    } else {
                        fms_check_gif3.setVisibility(View.GONE);
                        fms_deal_iv3.setVisibility(View.GONE);
                        fms_check_good_tv3.setVisibility(View.VISIBLE);
                    }
                    break;
                case F_GESTURE_PWD:
                    if (checkResult[3]) {// 手势密码
                        fms_check_gif4.setVisibility(View.GONE);
                        fms_deal_iv4.setVisibility(View.VISIBLE);
                    } else {
                        fms_check_gif4.setVisibility(View.GONE);
                        fms_deal_iv4.setVisibility(View.GONE);
                        fms_check_good_tv4.setVisibility(View.VISIBLE);
                    }
                    break;
                case F_FIRMWARE_UPGRADE:// 固件升级
                    if (checkResult[4]) {
                        fms_check_gif5.setVisibility(View.GONE);
                        fms_deal_iv5.setVisibility(View.VISIBLE);
                    } else {
                        fms_check_gif5.setVisibility(View.GONE);
                        fms_deal_iv5.setVisibility(View.GONE);
                        fms_check_good_tv5.setVisibility(View.VISIBLE);
                    }

                    // Unlike the full check, only the stored count decides the hint here;
                    // upgradeFlag is not consulted.
                    if (upgradeNum > 0) {
                        fms_upgrade_hint_tv.setVisibility(View.VISIBLE);
                        fms_red_upgradecount_tv.setVisibility(View.VISIBLE);
                        fms_red_upgradecount_tv.setText(upgradeNum + "");
                    } else {
                        fms_upgrade_hint_tv.setVisibility(View.GONE);
                        fms_red_upgradecount_tv.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    /**
     * Request codes for the settings screens, matched again in onActivityResult.
     */
    private static final int WEAKPWD_FORRESULT = 501;
    private static final int PHONEBIND_FORRESULR = 502;
    private static final int MAILBIND_FORRESULT = 503;
    private static final int GPWD_FORRESULT = 504;
    private static final int UPGRADE_FORRESULT = 505;

    /**
     * Sent at the start of a single-item recheck to close the drawer and show that row's
     * animation.
     */
    private final int F_CHECK_BEFORE_WEAKPWD = 200;
    private final int F_CHECK_BEFORE_PHONEBIND = 201;
    private final int F_CHECK_BEFORE_EMAILBIND = 202;
    private final int F_CHECK_BEFORE_GPWD = 203;
    private final int F_CHECK_BEFORE_UPGRADE = 204;

    /**
     * Sent when a single-item recheck ends, and read together with checkResult for that row.
     */
    private final int F_GUESTURE_WEAKPWD = 300;
    private final int F_PHONE_BIND = 301;
    private final int F_EMAIL_BIND = 302;
    private final int F_GESTURE_PWD = 303;
    private final int F_FIRMWARE_UPGRADE = 304;

    // 从设置页面返回后重新检测对应项
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each recheck runs on its own thread because it sleeps 1.5 s. Results go back through
        // forResultHandler. The result code is ignored except for the email item, which skips its
        // recheck when the code is 100.
        switch (requestCode) {
            case WEAKPWD_FORRESULT:
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        checkWeakPwd();
                    }
                }).start();
                break;
            case PHONEBIND_FORRESULR:
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        checkPhoneBind();
                    }
                }).start();
                break;
            case MAILBIND_FORRESULT:
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (resultCode != 100) {
                            checkEmailBind();
                        }
                    }
                }).start();
                break;
            case GPWD_FORRESULT:
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        checkGPwd();
                    }
                }).start();
                break;
            case UPGRADE_FORRESULT:
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        checkUpgrade();
                    }
                }).start();
                break;

        }
    }

    /**
     * Written from the upgrade_count preference by the full check and by checkUpgrade. The UI
     * shows it in the red badge.
     */
    private int upgradeNum;

    /**
     * Repeats the full check's weak-password scan, but clears checkResult[0] first and leaves
     * dealCount and the score alone.
     */
    private void checkWeakPwd() {
        forResultHandler.sendEmptyMessage(F_CHECK_BEFORE_WEAKPWD);

        checkResult[0] = false;
        // 弱密码
        dbUtil.open();
        weakPwdLists.clear();
        Cursor data = dbUtil.fetchAllCameras();
        if (data != null && data.getCount() > 0) {
            while (data.moveToNext()) {
                weakPwdBean = new WeakPassWordBean();
                String name = data.getString(1);
                String did = data.getString(2);
                data.getString(3);
                String pwd = data.getString(4);
                data.getString(5);
                String statu = data.getString(6);

                if (!checkWeakPwd(pwd)) {
                    checkResult[0] = true;

                    weakPwdBean.setDid(did);
                    weakPwdBean.setName(name);
                    weakPwdBean.setPwd(pwd);
                    weakPwdBean.setStatu(statu);
                    if (!isSameCamera(did)) {
                        weakPwdLists.add(weakPwdBean);
                    }
                }
            }
        }
        if (data != null) data.close();
        dbUtil.close();
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        forResultHandler.sendEmptyMessage(F_GUESTURE_WEAKPWD);
    }

    /**
     * Reads phoneBind as the latest user-info reply left it; the value is read before the 1.5 s
     * pause. Nothing here requests it again.
     */
    private void checkPhoneBind() {
        checkResult[1] = false;
        forResultHandler.sendEmptyMessage(F_CHECK_BEFORE_PHONEBIND);
        // 判断绑定手机的
        if (StringUtils.isEmpty(phoneBind)) {
            checkResult[1] = true;
        }
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        forResultHandler.sendEmptyMessage(F_PHONE_BIND);
    }

    /**
     * Like the phone recheck, it uses emailBind as last set by the user-info reply.
     */
    private void checkEmailBind() {
        checkResult[2] = false;
        forResultHandler.sendEmptyMessage(F_CHECK_BEFORE_EMAILBIND);
        // 判断绑定邮箱
        if (StringUtils.isEmpty(emailBind)) {
            checkResult[2] = true;
        }
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        forResultHandler.sendEmptyMessage(F_EMAIL_BIND);
    }

    /**
     * Fails again only while the lock_pwd preference is still absent.
     */
    private void checkGPwd() {
        checkResult[3] = false;
        forResultHandler.sendEmptyMessage(F_CHECK_BEFORE_GPWD);
        // 手势密码
        if (MySharedPreferenceUtil.getString(mContext, "lock_pwd", null) == null) {
            checkResult[3] = true;
        }
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        forResultHandler.sendEmptyMessage(F_GESTURE_PWD);
    }

    /**
     * Only the stored count decides here. A zero count passes even when upgradeFlag is set.
     */
    private void checkUpgrade() {
        checkResult[4] = false;
        forResultHandler.sendEmptyMessage(F_CHECK_BEFORE_UPGRADE);
        // 固件升级
        upgradeNum = MySharedPreferenceUtil.getInt(mContext, "upgrade_count", 0);
        if (upgradeNum > 0) {
            checkResult[4] = true;
        }
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        forResultHandler.sendEmptyMessage(F_FIRMWARE_UPGRADE);
    }

    // token获取并查询用户信息
    class GetUserInfoRunnable implements Runnable {

        @Override
        public void run() {
            // Looks up the latest login token for the account and posts it with the user id. The
            // reply is handled by code: 200 stores the bound phone and email, 401 shows the
            // forced-logout dialog built from client_name and last_time, and 500 posts the
            // binding-error toast through updateHandler. Other codes and network failures are only
            // logged.
            userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
            loginDB.open();
            authkey = loginDB.getLastLoginToken("vstarcam", accountName);
            loginDB.close();
            String postJson = ParamsForm.getUserInfoParams(authkey, userid);
            LogTools.d("api", "获取用户信息--userid:" + userid);
            OkHttpHelper.getInstance().post("https://api.camera-cloud.example/user/show", postJson, new BaseCallback() {
                @Override
                public void onFailure(Request request, Exception e) {
                    LogTools.d("api", "获取用户信息：onFailure");
                }

                @Override
                public void onResponse(int what, String json) {
                    LogTools.d("api", "获取用户信息--code:" + what + ",json:" + json);
                    JSONObject obj = null;
                    switch (what) {
                        case 200:
                            try {
                                obj = new JSONObject(json);
                                // optString gives an empty string when a key is missing, so a
                                // missing key fails the matching binding item.
                                phoneBind = obj.optString("bindtel");
                                emailBind = obj.optString("email");
                                LogTools.d("api", "获取用户信息--绑定的手机:" + phoneBind + ",绑定的邮箱:" + emailBind);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 401: // 强制下线
                            try {
                                obj = new JSONObject(json);
                                String client_name = obj.getString("client_name");
                                String last_time = obj.getString("last_time");
                                LogTools.d("api", "被迫下线：client_name：" + client_name + ",last_time:" + last_time);
                                new ForcedLogoutDialog(mContext).showDialog(last_time, client_name);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 500:
                            updateHandler.sendEmptyMessage(ERROR_RELATIONSHIP);
                            break;
                    }
                }
            });
        }
    }

    /**
     * 检测是否包含了弱密码
     */
    public boolean checkWeakPwd(String pwd) {
        // Returns false, meaning weak, in four cases: the password is one repeated character; both
        // halves are each one repeated character; the even-position and odd-position characters
        // are each one repeated character; or the password is exactly 123456. It returns true
        // otherwise. Examples: "aaaa" fails the first test, "aabb" the halves, "abab" the
        // interleave, and "a1b2c3" passes. A length of 0 or 1 is weak because checkSame returns
        // false for it.
        char[] mask = pwd.toCharArray();
        if (!checkSame(mask)) {
            return false;
        }
        if (mask.length % 2 == 0) {
            char[] res1 = new char[mask.length / 2];
            for (int i = 0; i < (mask.length / 2); i++) {
                res1[i] = mask[i];
            }
            char[] res2 = new char[mask.length / 2];
            for (int i = (mask.length / 2); i < mask.length; i++) {
                res2[i - (mask.length / 2)] = mask[i];
            }
            if (!checkSame(res1) && !checkSame(res2)) {
                return false;
            }
        } else {
            // For an odd length the middle character goes to the second half. For 5 characters,
            // res1 holds indices 0 to 1 and res2 holds 2 to 4.
            char[] res1 = new char[mask.length / 2];
            for (int i = 0; i < (mask.length / 2); i++) {
                res1[i] = mask[i];
            }
            char[] res2 = new char[(mask.length / 2) + 1];
            for (int i = (mask.length / 2); i < mask.length; i++) {
                res2[i - (mask.length / 2)] = mask[i];
            }
            if (!checkSame(res1) && !checkSame(res2)) {
                return false;
            }

        }
        // 以奇偶的分隔形式
        if (mask.length % 2 == 0) {
            // Even indices fill res3 and odd indices fill res4. For 6 characters that is 0, 2, 4
            // and 1, 3, 5.
            char[] res3 = new char[mask.length / 2];
            char[] res4 = new char[mask.length / 2];
            int x = 0;
            int y = 0;
            for (int i = 0; i < mask.length; i++) {
                if (i % 2 == 0) {// 偶数
                    if (x < mask.length / 2) {
                        res3[x] = mask[i];
                        x++;
                    }
                } else {// 奇数
                    if (y < mask.length + 1) {
                        res4[y] = mask[i];
                        y++;
                    }
                }
            }
            if (!checkSame(res3) && !checkSame(res4)) {
                return false;
            }
        } else {
            // For an odd length the x bound drops the last even index. For 5 characters, res3
            // takes 0 and 2, and res4 takes 1 and 3.
            char[] res3 = new char[mask.length / 2];
            char[] res4 = new char[mask.length / 2];
            int x = 0;
            int y = 0;
            for (int i = 0; i < mask.length; i++) {
                if (i % 2 == 0) {// 偶数
                    if (x < mask.length / 2) {
                        res3[x] = mask[i];
                        x++;
                    }
                } else {// 奇数
                    if (y < mask.length + 1) {
                        res4[y] = mask[i];
                        y++;
                    }
                }
            }
            if (!checkSame(res3) && !checkSame(res4)) {
                return false;
            }

        }
        if (pwd.equals("123456")) {
            return false;
        }
        return true;
    }

    /**
     * 逐个判断一个数组是否相同
     */
    public boolean checkSame(char[] mask) {
        // Returns true if any neighbouring pair differs, so true means the characters are not all
        // the same. "aab" gives true, "aaa" gives false, and arrays of length 0 or 1 give false.
        boolean manyTheSame = false;
        for (int i = (mask.length - 1); i > 0; i--) {

            if (i >= 1) {
                if (mask[i] != mask[i - 1]) {
                    manyTheSame = true;
                }
            }
        }
        return manyTheSame;
    }

    /**
     * Looks for the DID in weakPwdLists without regard to case, so each camera is listed once per
     * scan.
     */
    private boolean isSameCamera(String did) {
        if (weakPwdLists != null && weakPwdLists.size() > 0) {
            for (int a = 0; a < weakPwdLists.size(); a++) {
                if (weakPwdLists.get(a).getDid().equalsIgnoreCase(did)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the configured language code ends with "zh" and the OEM id matches one of two
     * values, ignoring case. It decides whether the phone item exists and whether items are worth
     * 20 or 25 points.
     */
    private boolean isEs() {
        String lcode = getResources().getConfiguration().locale.getLanguage();
        if (lcode.endsWith("zh") && (Custom.oemid.equalsIgnoreCase("vstc") ||
                Custom.oemid.equalsIgnoreCase("OEM"))) {
            return true;
        }
        return false;
    }

    @Override
    public void setCallBackTransCMDString(String did, String s1, String s2, String s3, String s4, String s5,
                                          String s6, String s7, String s8, String s9, String s10) {

    }

    @Override
    public void setPPPPMsgNotifyData(String did, int type, int param) {

    }

    /**
     * Called by the bridge service for a camera's status reply. The second argument, logged as the
     * system version, goes to upgradeHander as currentVersion, and the DID is not passed on.
     */
    @Override
    public void CallBack_CameraStatusParams(String did, String datetime, String tf, String ioin) {
        LogTools.d(TAG,"固件升级-uid:" + did+",sysver：" + datetime + ",appver：" + tf + ",oemid：" + ioin);
        final android.os.Message msg = upgradeHander.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("currentVersion",datetime);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * For each reply, starts a thread that asks WebData for the latest firmware name with the
     * country code. An empty reply or a blank name ends it there. A name that differs from the
     * current version sets upgradeFlag, increments upgradeCount under a lock on this handler, and
     * stores the new total in the upgrade_count preference.
     */
    private Handler upgradeHander = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            final String currentVersion = msg.getData().getString("currentVersion");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String model = "firmware";
                    String OEMId = "firmware";
                    String result = WebData.sendHttpMessge(model,OEMId,currentVersion,language);
                    if(result == null || result.equals(""))return;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String version = jsonObject.optString("name");
                        LogTools.d(TAG, "当前版本：" + currentVersion + ",要升级的版本：" + version);
                        if (version.trim().length() == 0)return;
                        // The comparison is exact string equality, so any difference in the
                        // version text counts as an upgrade.
                        if (!currentVersion.equals(version)) {//是否需要升级
                            upgradeFlag = true;
                            synchronized (upgradeHander) { // one thread per camera's reply
                                upgradeCount = upgradeCount+1;
                                MySharedPreferenceUtil.putInt(mContext,"upgrade_count",upgradeCount);
                            }
                            LogTools.d(TAG, "回调的升级项：" + upgradeCount);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    };

    /**
     * Same close path as the back button but without the spinner swap. It does nothing when the
     * drawer content is already hidden.
     */
    private void closeDrawer() {
        if (fms_slidingdrawer_content.getVisibility() == View.VISIBLE) {// 抽屉展开
            fms_direction_iv.setVisibility(View.VISIBLE);
            fms_slidingdrawer.animateClose();

            // 放大还原并且关闭缩小界面
            fms_score_tv_bottom.setVisibility(View.GONE);
            fms_score_tv_top.setVisibility(View.GONE);
            scaleAnimationBigger();
        }
    }

    @Override
    public void setVideoData(String did, byte[] data, int len, int width, int height, int flag, int reserve1,
                             int nversonoff, int nsceneMode) {

    }
}
