package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.NavigationViewBaseActivity;
import vstc.BAYI.adapter.MenuAdapter;
import vstc.BAYI.content.Custom;
import vstc.BAYI.db.ACTOneByOneDB;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.receiver.AlarmInfoBroadCastReceiver;
import vstc.BAYI.service.AutoService;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.service.DoorBellCallBackInterface;
import vstc.BAYI.service.NVSCameraListInterface;
import vstc.BAYI.service.SensorListActivityAllDataInterface;
import vstc.BAYI.service.UpdateInterface;
import vstc.BAYI.service.ZigbeeInterface;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.MyChangeLogIconInterface;
import vstc.BAYI.utilss.UserInfo;
import vstc.BAYI.widgets.CircleImageView;
import vstc.BAYI.widgets.NoScrollViewPager;
import vstc2.nativecaller.dao.CameraMainDao;

/**
 * 主要功能：主Activity
 */

@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends NavigationViewBaseActivity implements View.OnClickListener,
        DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface,
        UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener, CameraMainDao {

    //侧滑菜单控件和适配器
    public static DrawerLayout am_drawerlayout;
    private NavigationView am_navigation;
    private CircleImageView amm_user_head;
    private TextView amm_nickname;
    private MenuAdapter menuAdapter;

    //侧边栏
    private LinearLayout amm_index_linear,amm_message_linear,amm_safe_linear,amm_more_linear;
    private ImageView amm_index_bg,amm_message_bg,amm_safe_bg,amm_more_bg;
    private ImageView amm_index_arrow_iv,amm_message_arrow_iv,amm_safe_arrow_iv,amm_more_arrow_iv;
    private ImageView amm_index_left_iv,amm_message_left_iv,amm_safe_left_iv,amm_more_left_iv;
    private ImageView amm_safe_red_iv;

    //apk下载地址
    private static final String uriUpdate = Custom.apkupdate;

    private static final String UPDATE_SAVENAME = "update.apk";

    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";


    // The two codes must stay different, or show and hide requests cannot be told apart.
    private static final int SHOW_PROGRESS = 12;
    private static final int HIDE_PROGRESS = 11;
    private static final String DEL_ACTION = "com.setting.del";


    //定义Fragment集合
    private ArrayList<Fragment> fragList = new ArrayList<>();

    private int IsAutoLogin = -1;

    private String addUid;

    private Set<String> tags;
    private static final String TAG = "IHomeMainActivity";

    //定义版本数据
    private String ver, hSver, hUid;
    // Stays null until a URL is assigned, so check it before use.
    private String downloadurl = null;

    private String normalImageUrl;
    private String qqImageUrl;
    private String sinaImageUrl;

    // These blank finals, like the other final int codes further down, have no initializer here,
    // so every constructor must assign each one exactly once or the class does not compile.
    private final int FLOAT_SHOW;
    private final int DELETE_REFRESH;
    private final int MODIFY_PWD;
    private final int MODIFY_CAMERA_PWD;

    private final int CLICK_SETTING_CALLBACK;
    private final int ERROR_RELATIONSHIP;


    private int serverStatus;
    private Handler cameraP2PStatusHandler;

    //自定义的弹出框标题、内容、取消按钮、确定按钮
    private TextView tvTitle, tvContent;
    private Button btnCancel, btnOK;

    private Dialog infoDialog;

    public Dialog dia;

    private Dialog mNotAlarmDialogSOS;

    private AudioManager mAudioManager;
    private int currentVolume;
    //本地保存的摄像机UID
    private String[] localCameraUid;

    private String[] serviceCameraUid;

    private ArrayList<String> setviceCameraTempLists;


    //用于存放删除的摄像机列表
    private ArrayList<String> deleteCameraLists;


    //本地保存的摄像机插座Mac
    private String[] localSmartMac;

    //用于存放删除的摄像机插座列表
    private ArrayList<String> deleteSmartMac;

    //需要上传给服务器的摄像机插座所在的Mac,
    private String[] serviceUploadSmartMac;

    private String[] localUploadSmartMac;

    private ArrayList<String> uploadSmartMac;


    private String smartType;

    private String loginResultNew;
    private String[] serviceSmartMac;

    private ArrayList<String> serviceSmartUidLists;


    private ArrayList<String> serviceUploadSmartUidLists;

    //okhttp的类
    private OkHttpHelper okHttpHelper;

    // Raw Set: elements are not type-checked, so reading them needs a cast. The same holds for
    // dbNVSUID.
    private Set dbCameraUID;

    private boolean isAddNewCamera;

    private UserInfo userInfo;

    private BaseCallback requestCallback1;

    private BaseCallback requestCallback2;

    // Blank finals as well: each constructor must set both, and they cannot change for the life of
    // the instance.
    private final int AUTO_LOGIN_FAILURE;
    private final int AUTO_LOGIN_SUCCESS;

    private String ali_push_token;

    private String accountName;

    private boolean isHaveCameraFromNet;
    private boolean isnvs;

    //更新设备在线状态接口
    public static RefreshDeviceInterface mRefreshDevice;

    // The listener is held in the static mRefreshDevice, so only one exists for all instances, and
    // assigning a new one replaces the last.
    public interface RefreshDeviceInterface {
        void refreshStatus(int DataFlag);
    }

    public interface RefreshProtectInterface {
        void refreshProtectStatus(String uid, int status);
    }

    // Static: one listener shared by every instance, overwritten by each assignment.
    public static RefreshProtectInterface mRefreshProtectInterface;

    //进度条
    private CustomProgressDialog cProgressDialog;
    private ProgressDialog progressDialog;

    private RelativeLayout detail_ll2;
    private TextView detail_info;
    private ImageButton show_updateinfo;
    private RelativeLayout update_rl;
    private TextView updatebutton;
    private TextView know;
    private int fileLength;
    private int downlaodLength;
    private CameraInfoReceiver receiver;
    private boolean getWebDataSucess;
    private DatabaseUtil dbUtil;
    private ACTOneByOneDB actDB;
    private MyDelBroadReciver delreceiver;
    public boolean isNeedGetData;
    private Handler upDateDataHandler;
    private boolean isHideInfo;

    public static LinearLayout ahm_toolbar_linear;

    private DevLocationInfo locatInfo;

    private List<OneDev> oneDevs;


    //xml文件中的可点击控件
    private TextView amt_index_tv;

    public ImageView ihmtb_add_iv;

    public ImageView iv_message_filtrate;

    public ImageView ihmtb_rotate_iv;

    private NoScrollViewPager am_viewpager;

    private ImageView amt_main_toggle_iv;

    public static MyChangeLogIconInterface logIconInterface;


    //设置推送接口
    public static RegisPushInterface regisPush;

    // The listener is kept in the static regisPush, so only the most recently assigned
    // implementation is called.
    public interface RegisPushInterface {
        void regisPush();
    }

    private AutoService.AutoBinder autoBinder;

    private BridgeService mBridgeService;

    private Context mContext;

    private int isThirdLogin;
    // These are Sets, so each entry is kept once and adding a duplicate changes nothing.
    public Set<String> nvsCallBackCameraMap, nvsLocalCameraMap;
    private Handler regisXGpush;

    private Set dbNVSUID;

    private boolean isGetPartDate;

    private String authkey;

    private LoginTokenDB loginDB;

    private Set<String> networkMarkNewCamera;

    //用于标记是否为新添加的摄像机

    private HashMap<String, Boolean> isNetAddCamera;


    private NetWorkErrDialog dialogErrNetWork;


    private AutoService.AutoBinder dpBinder;


    private String userid;

    private String lastToken;

    private boolean ipcDateTime;

    private ExecutorService pool;

    boolean isFristLogin;

    // Blank final: it must be assigned in every constructor.
    private final int SNAPSHOT;

    private String accname, accpwd;

    private ServiceConnection mConn;

    private Handler ConnectHandler;

    // Static, so its value outlives this instance and every later instance sees it. It starts
    // false.
    public static boolean isNeed = false;

    private boolean isNewDeviceFound;
    private MessageShow messageshow;

    private exitAppBroadcast broadcast;
    private AlarmInfoBroadCastReceiver alarmreceiver;

    Handler handler;


    private int hParms;

    protected Handler rHandler;
    private Handler saveBmpHandler;
    private Handler PPPPMsgHandler;
    private Handler getSensorParamHandler;
    private Handler waitHandler;
    private Handler AddCameraResult;
    private Handler TextPushHandler;
    private Handler TextHandler;
    private long firstime;
    private Handler getHandler;
    Handler downhandler;
    private Handler SensorStatusHandler;
    MediaPlayer sensorMediaPlayer;
    public Handler MediaPlayerHandler;
    private Handler getdateHandler;
    private Handler alramHandler;
    private Handler DeviceTypeHandler;
    Handler stopppppHandler;
    Handler changePushHandler;
    Handler nvssensorHandler;
    private Handler updateSensorHandler;
    Handler menuUpdateHandler;
    private ServiceConnection connection;
    private ServiceConnection firmwareConn;
    private Handler upgradeHander;

    // onReceive reads iv_message_filtrate, so that view must be assigned before this receiver is
    // registered, or the first broadcast throws a NullPointerException.
    public class MessageShow extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            iv_message_filtrate.setVisibility(View.VISIBLE);
        }
    }

    // Calls the application-level exit first, then finishes this activity itself.
    class exitAppBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseApplication.getInstance().exit();
            finish();
        }
    }

    private RelativeLayout rlTop;
    private int currentLocatViewId;

    private ServiceConnection sConnection;

    protected boolean isBindCService;
}
