/*
 * Sets up the live camera view screen: two OpenGL surfaces (a plain decoded-video surface and a
 * fisheye/VR surface), landscape and portrait overlay controls, the tool strip, the infrared
 * remote panel and a per-device multi-stream preference. initPlayView finds and wires the views
 * and calls initRealView before showVGA, because the resolution label depends on the cameraType
 * that initRealView may set. buttomfindview wires the back button, then builds the tool strip and
 * the remote panel. onStart needs initPlayView to have run first, since it starts the animation
 * that initPlayView placed on the connection image.
 */
package vstc.BAYI.activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurface;
import com.opgl.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vstc.BAYI.adapter.CameraSeeListViewAdapter;
import vstc.BAYI.bean.CaremaDes;
import vstc.BAYI.bean.RziInfraredDevice;
import vstc.BAYI.client.R;
import vstc.BAYI.fisheye.FisheyeRenderer;
import vstc.BAYI.permission.BasePermissionActivity;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.AudioPlayer;
import vstc.BAYI.utilss.CustomAudioRecorder;
import vstc.BAYI.utilss.CustomBuffer;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.MyGridView;
import vstc.BAYI.utilss.SystemVer;

/*
 * Camera play activity: view setup, camera tool and control panel wiring,
 * and multi-stream preference helpers.
 */
@SuppressLint("ClickableViewAccessibility")
public class ICameraPlayActivity extends BasePermissionActivity implements
		View.OnClickListener, GestureDetector.OnGestureListener, CustomAudioRecorder.AudioRecordResult, SeekBar.OnSeekBarChangeListener, 
        GLFrameSurfaceListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BridgeService.BabyCallInterface, SurfaceTexture.OnFrameAvailableListener{
	private RelativeLayout back, backllt,close_llt;// 横屏返回的小箭头
	private TextView ipcam_name, hspeed, caremaName, tempValue, speed_bottom;
	private String cameraname = null;
	private ImageView iv_change;
	private String strDID = null;
	/**
	 * Stays "0" unless initRealView finds a stored type of "65", "64" or "0"; showVGA reads it to
	 * choose the label for preset resolution 1.
	 */
	private String cameraType = "0";
	private String cameraType65 = "0";
	private LinearLayout progress, layout_viewpager,see_llt,ll_camerapaly_c;
	private RelativeLayout video_botton;
	private FrameLayout iv_land_1080p;
	private TextView tv_play_set_land_camera_type;
	private ImageView iv_land_toprot;//返回图标
	private RelativeLayout layout_top_buttom, layout_land_left,layout_land_right;
	private ImageView connetion_anim_Image, iv_land_move,
			iv_land_site,
			land_big,// 横屏放大窗口
			land_narrow,// 横屏缩小窗口
			electricize_state,electric_quantity_icon,temperature_icon,humidity_icon,
			land_movetip, //移动提示
			prot_movetip,land_caremaplay_talktip, land_caremaplay_listenertip,v_listener_tip,
			focus_big, // 横屏聚焦框放大
			focus_smart;// 横屏聚焦框缩小
	private Chronometer cm_jishi;

	private TextView sd_state;
	private TextView wifi_mode,electric_quantity,humidity_value;
	AnimationDrawable animationDrawable;// 视频连接 界面动画
	private AnimationDrawable land_talk_animaition;//横屏对讲动画
	private AnimationDrawable land_listener_animaition;//横屏监听动画
	private AnimationDrawable v_listener_animation;//监听动画
	
	private View prot_line_llt;
	private LinearLayout control_llt,control_line1,control_line2;
	private TextView land_move_p_tview, land_move_preset_tview,land_move_l_tview;

	private GLFrameSurface videoSurfaceView = null;//p2p 解码播放
	private GLFrameSurface vrSurfaceView = null;//vr画面播放
	private GLFrameRenderer mGLFRenderer; 
	
	/**
	 * Read once, when initPlayView builds the touch listener for the video surface; the boolean is
	 * passed by value, so later changes do not reach that listener.
	 */
	private boolean isMutiPoint = false;//是否监听多点触屏事件

	private ImageView takevide_circle,takevide_circle_botton_l,
		imgLeft, imgRight, imgUp, imgDown,
		imgupright, imgdownright, imgupleft, imgdownleft;
	
	private RelativeLayout llt_video_tip, land_move_tip_llt;
	private GridView camera_tool,controlView,funGridView;
	private MyGridView camera_switch;
	
	private Animation dismissTopAnim, showTopAnim, showAnim, dismissAnim,showRight,dissRight,flashAnimation, funtionDownAnimation,funtionUpAnimation;
	
	/**
	 * hei and wh are passed as-is to CameraSeeListViewAdapter when the camera switch grid is
	 * built.
	 */
	private int hei;
	private int wh;

	/**
	 * Stays -1 until initPlayView stores the result of getAPNType; -1 selects the "no network"
	 * text there.
	 */
	private int netType = -1;
	/**
	 * Cleared by initRealView only when the stored camera type is "65", "64" or "0".
	 */
	public boolean needInit = true;

	/**
	 * The same list instance backs toolAdapter and the CameraToolonItemClick listener, so both see
	 * the same items in the same order.
	 */
	private List<CaremaDes> tool_CaremaDes = new ArrayList<CaremaDes>();//工具栏栏目
	private CameraToolViewAdapter toolAdapter;
	private List<RziInfraredDevice> RziInfraredDeviceList;//对码遥控
	
	public CameraSeeListViewAdapter mlAdapter = null;
	public ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	/**
	 * Decides in initPlayView whether the camera switch grid gets an adapter and see_llt is shown;
	 * when false, no adapter is set and the area is hidden.
	 */
	private boolean hasSeeCameraList = false;

	private String currentDid = null;
	private RelativeLayout showFuntion_rlt,land_funtiontop,land_funtionbottom;

   
	/**********************视频及VR播放 begin************************************/
	private void initRealView() {

		// The camera type is stored under the key strDID + "_cameratype"; when nothing is stored
		// the default "-1" matches none of the accepted types below. For example, a stored "64"
		// clears needInit and copies "64" into cameraType, while "-1" leaves both fields as they
		// were.
		cameraType65 = MySharedPreferenceUtil.getPackName(this, strDID + "_cameratype", "-1");
		Log.e("vst", "摄像机类型:"+cameraType65);
		if ("65".equals(cameraType65)) {   //插件判断双码流
			
			// Reads the per-device multi-stream setting, which is "2" when none has been saved.
			getMultiStreamValue(strDID);
		}
		if (cameraType65.equals("65") || cameraType65.equals("64") || cameraType65.equals("0")) {
			needInit = false;
			cameraType = cameraType65;
		}
		Log.e("vst", "摄像机类型2:"+cameraType65);
		Log.e("vst", "initrealview **cameraType" + cameraType);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initPlayView(){
		vrSurfaceView = (GLFrameSurface)findViewById(R.id.vrSurface);
		videoSurfaceView = (GLFrameSurface) findViewById(R.id.videoSurface);
		vrSurfaceView.setEGLContextClientVersion(2);
		// A boolean preference keyed directly by the device id picks fisheye mode 1 when true and
		// mode 0 when false or absent.
		if(MySharedPreferenceUtil.getBoolean(this, strDID, false)){
		    // Assigns the field named FisheyeRenderer (declared further down), which shares its
		    // name with the class.
		    FisheyeRenderer = new FisheyeRenderer(vrSurfaceView,1);
		}else{
		    FisheyeRenderer = new FisheyeRenderer(vrSurfaceView,0);
		}
		
		vrSurfaceView.setRenderer(FisheyeRenderer);
		// Frames render only when a redraw is requested, not in a continuous loop.
		vrSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		vrSurfaceView.setOnTouchListener(new VROnTouchListener());
		
		videoSurfaceView.setOnTouchListener(new generOnTouchListener(isMutiPoint));
		videoSurfaceView.setLongClickable(true);
		vrSurfaceView.setLongClickable(true);
		videoSurfaceView.setEGLContextClientVersion(2);
		// The renderer receives moveHandler as it stands at this point; the field is not read
		// again here.
		mGLFRenderer=new GLFrameRenderer(videoSurfaceView,moveHandler);
		videoSurfaceView.setRenderer(mGLFRenderer);

		// Must run before showVGA below, which reads the cameraType set here.
		initRealView();
		takevide_circle = (ImageView) findViewById(R.id.takevide_circle);
		takevide_circle_botton_l = (ImageView) findViewById(R.id.takevide_circle_botton_l);
		dismissTopAnim = AnimationUtils.loadAnimation(this,R.anim.ptz_top_anim_dismiss);
		showTopAnim = AnimationUtils.loadAnimation(this,R.anim.ptz_top_anim_show);
		showAnim = AnimationUtils.loadAnimation(this,R.anim.ptz_otherset_anim_show);
		dismissAnim = AnimationUtils.loadAnimation(this,R.anim.ptz_otherset_anim_dismiss);
		showRight = AnimationUtils.loadAnimation(this,R.anim.right_show);
		dissRight = AnimationUtils.loadAnimation(this,R.anim.right_dismiss);
		
		// Fades in from near transparent, and a repeat count of -1 (Animation.INFINITE) makes the
		// recording indicators flash with no end; one instance is shared by both circles.
		flashAnimation = new AlphaAnimation(0.1f, 1.1f);
		flashAnimation.setDuration(1000);
		flashAnimation.setRepeatCount(-1);
		takevide_circle.setAnimation(flashAnimation);
		takevide_circle_botton_l.setAnimation(flashAnimation);
		
		funtionUpAnimation  = new AlphaAnimation(0.1f, 1.1f);
		funtionUpAnimation.setDuration(700);
		
		// Used in the opposite direction to funtionUpAnimation over the same 700 ms.
		funtionDownAnimation = new AlphaAnimation(1.1f, 0.0f);
		funtionDownAnimation.setDuration(700);
		hspeed = (TextView) findViewById(R.id.hnet_speed);
		speed_bottom=(TextView) findViewById(R.id.speed_bottom);
		
		ipcam_name = (TextView) findViewById(R.id.camname);
		ipcam_name.setText(cameraname);
		electricize_state = (ImageView) findViewById(R.id.electricize);
		electric_quantity_icon=(ImageView) findViewById(R.id.electric_quantity_icon);//电池图标
		electric_quantity=(TextView) findViewById(R.id.electric_quantity);//电池电量
		temperature_icon=(ImageView) findViewById(R.id.temperature_icon);//温度图标
		humidity_icon=(ImageView) findViewById(R.id.humidity_icon);//湿度图标
		humidity_value=(TextView) findViewById(R.id.humidity_value);//湿度数值
		ll_camerapaly_c=(LinearLayout) findViewById(R.id.ll_camerapaly_c);
		tempValue = (TextView) findViewById(R.id.temp);
		llt_video_tip = (RelativeLayout) findViewById(R.id.llt_video_tip);
		llt_video_tip.setOnClickListener(this);
		prot_line_llt = findViewById(R.id.prot_line_llt);

		iv_land_move = (ImageView) findViewById(R.id.play_land_move);
		iv_land_move.setOnClickListener(this);
		iv_land_site = (ImageView) findViewById(R.id.play_land_site);
		iv_land_site.setOnClickListener(this);
        
        caremaName=(TextView) findViewById(R.id.play_land_nametip);
        caremaName.setText(cameraname);
		
		land_movetip=(ImageView) findViewById(R.id.land_caremaplay_l_movetip);
		land_movetip.setOnClickListener(this);
		prot_movetip=(ImageView) findViewById(R.id.land_caremaplay_p_movetip);
		prot_movetip.setOnClickListener(this);
		
		backllt=(RelativeLayout) findViewById(R.id.back_llt);
		backllt.setOnClickListener(this);
		close_llt=(RelativeLayout) findViewById(R.id.close_funtion);
		close_llt.setOnClickListener(this);
		land_move_tip_llt=(RelativeLayout) findViewById(R.id.land_move_tip_llt);
		land_move_preset_tview=(TextView) findViewById(R.id.land_move_preset_tview);
		land_move_preset_tview.setOnClickListener(this);
		land_move_l_tview=(TextView) findViewById(R.id.land_move_l_tview);
		land_move_l_tview.setOnClickListener(this);
		land_move_p_tview = (TextView) findViewById(R.id.land_move_p_tview);
		land_move_p_tview.setOnClickListener(this);
		
		land_funtiontop=(RelativeLayout) findViewById(R.id.land_funtiontop);
		land_funtionbottom=(RelativeLayout) findViewById(R.id.land_funtionbottom);
		showFuntion_rlt=(RelativeLayout) findViewById(R.id.show_funtion);
		funGridView=(GridView) findViewById(R.id.gridview_caremades);
		
		land_caremaplay_talktip = (ImageView) findViewById(R.id.land_caremaplay_talktip);
		land_caremaplay_listenertip = (ImageView) findViewById(R.id.land_caremaplay_listenertip);
		land_caremaplay_talktip.setOnClickListener(this);
		land_caremaplay_listenertip.setOnClickListener(this);
		land_caremaplay_talktip.setBackgroundResource(R.drawable.land_talk_list);
		land_caremaplay_listenertip.setBackgroundResource(R.drawable.land_listener_list);
		// The cast works only because the drawable set on the line above is an animation-list;
		// setOneShot(false) makes it loop until stopped.
		land_talk_animaition = (AnimationDrawable) land_caremaplay_talktip.getBackground();
		land_talk_animaition.setOneShot(false);
		land_listener_animaition = (AnimationDrawable) land_caremaplay_listenertip.getBackground();
		land_listener_animaition.setOneShot(false);

		v_listener_tip=(ImageView) findViewById(R.id.v_listener_tip);//监听
		v_listener_tip.setBackgroundResource(R.drawable.land_listener_list);
		v_listener_animation = (AnimationDrawable) v_listener_tip.getBackground();
		v_listener_animation.setOneShot(false);
		
		imgLeft = (ImageView) findViewById(R.id.imgleft);
		imgDown = (ImageView) findViewById(R.id.imgdown);
		imgUp = (ImageView) findViewById(R.id.imgup);
		imgRight = (ImageView) findViewById(R.id.imgright);
		imgupright = (ImageView) findViewById(R.id.imgupright);
		imgdownright = (ImageView) findViewById(R.id.imgdownright);
		imgupleft = (ImageView) findViewById(R.id.imgupleft);
		imgdownleft = (ImageView) findViewById(R.id.imgdownleft);

		layout_viewpager = (LinearLayout) findViewById(R.id.layout_viewpager);
		layout_top_buttom = (RelativeLayout) findViewById(R.id.linearLayout1);
		layout_land_right = (RelativeLayout) findViewById(R.id.layout_land_right);
		layout_land_left = (RelativeLayout) findViewById(R.id.layout_land_left);
		iv_land_1080p = (FrameLayout) findViewById(R.id.iv_land_1080p);
		iv_land_1080p.setOnClickListener(this);
		tv_play_set_land_camera_type = (TextView) findViewById(R.id.play_set_land_camera_type);
		showVGA();
		iv_land_toprot = (ImageView) findViewById(R.id.iv_land_toprot);
		iv_land_toprot.setOnClickListener(this);
		iv_change = (ImageView) findViewById(R.id.iv_change);
		iv_change.setOnClickListener(this);

		progress = (LinearLayout) findViewById(R.id.progressLayout);
		connetion_anim_Image = (ImageView) findViewById(R.id.camera_connection_anim);//摄像机连接图标
		connetion_anim_Image.setBackgroundResource(R.drawable.connetioning_anim);
		land_big = (ImageView) findViewById(R.id.iv_land_big);
		land_big.setOnClickListener(this);
		land_narrow = (ImageView) findViewById(R.id.iv_land_narrow);
		land_narrow.setOnClickListener(this);
		focus_big = (ImageView) findViewById(R.id.iv_land_focus_big);
		focus_big.setOnClickListener(this);
		focus_smart = (ImageView) findViewById(R.id.iv_land_focus_smart);
		focus_smart.setOnClickListener(this);
		// The audio player is created with this buffer and keeps it, so both fields refer to the
		// same buffer.
		AudioBuffer = new CustomBuffer();
		audioPlayer = new AudioPlayer(AudioBuffer);
		sd_state=(TextView) findViewById(R.id.sd_state);
		see_llt = (LinearLayout) findViewById(R.id.see_llt);
		camera_switch=(MyGridView) findViewById(R.id.camera_switch);
		if(hasSeeCameraList){
			// Builds the grid adapter from the current listItems with two columns; items added to
			// listItems later need the adapter to be notified.
			mlAdapter = new CameraSeeListViewAdapter(this, wh,hei, isZh(), listItems,this);
			LogTools.e("listItems"+listItems.size());
			camera_switch.setNumColumns(2);
			camera_switch.setAdapter(mlAdapter);
			see_llt.setVisibility(View.VISIBLE);
			
		}else{
			see_llt.setVisibility(View.GONE);
			 
		}
		
		
		
		video_botton=(RelativeLayout) findViewById(R.id.video_botton);
		netType = getAPNType(getApplicationContext());
		wifi_mode = (TextView) findViewById(R.id.wifi_mode);
		// ConnectivityManager.TYPE_WIFI picks the Wi-Fi label, -1 picks the no-network label, and
		// any other type shows the generic network label.
		if (netType == ConnectivityManager.TYPE_WIFI) {
			wifi_mode.setText(":"+getResources().getString(R.string.wifi_net));
		} else if (netType == -1)
			wifi_mode.setText(":"+getResources().getString(R.string.nonet));
		else
			wifi_mode.setText(":"+getResources().getString(R.string.net_type));
		
		
		cm_jishi=(Chronometer) findViewById(R.id.cm_jishi);
		// "%s" shows only the elapsed time, with no text around it.
		cm_jishi.setFormat("%s");

	}
	/**
	 * Hides the resolution button when the device firmware supports VR93 or VR60; otherwise it
	 * maps the preset resolution to a label: 0 → QVGA, 2 → VGA, 4 → LVGA, and 1 → QVGA for camera
	 * types "64" or "65" and VGA for all others. Any other value leaves the previous text in
	 * place. getPresetResolution is called again for each branch it tests.
	 */
	private void showVGA() {
		if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid))||
			SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
			iv_land_1080p.setVisibility(View.GONE);
		} else {
			iv_land_1080p.setVisibility(View.VISIBLE);
			if (getPresetResolution() == 0) {
				tv_play_set_land_camera_type
						.setText(getString(R.string.qvga));
			} else if (getPresetResolution() == 2) {
				tv_play_set_land_camera_type.setText(getString(R.string.vga));
			} else if (getPresetResolution() == 4) {
				tv_play_set_land_camera_type.setText(getString(R.string.lvga));
			} else if (getPresetResolution() == 1) {
				// 判断VGA为720P还是VGA
				if (cameraType.equals("64") || cameraType.equals("65")) {
					tv_play_set_land_camera_type.setText(getString(R.string.qvga));
				} else {
					tv_play_set_land_camera_type.setText(getString(R.string.vga));
				}
			}
		}
	}
	
	
	// 工具栏选项
	private void initCameraTool() {
		camera_tool=(GridView) findViewById(R.id.camera_tool);
		// Must run before the size is read below, since the strip's width and column count come
		// from tool_CaremaDes.
		setProtCameraTool();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Each item gets 94 dp of width, converted to pixels with the screen density; for example,
		// 5 items at density 2.0 give 5 × 94 × 2 = 940 px.
		int wheight = (int) ((tool_CaremaDes.size() * 94) * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wheight, LinearLayout.LayoutParams.FILL_PARENT);
		camera_tool.setLayoutParams(params);
		camera_tool.setColumnWidth((int) (90 * density));
		camera_tool.setHorizontalSpacing(1);
		camera_tool.setStretchMode(GridView.NO_STRETCH);
		// One column per item puts every tool in a single row.
		camera_tool.setNumColumns(tool_CaremaDes.size());
		toolAdapter=new CameraToolViewAdapter(this,tool_CaremaDes);
		Log.d("kkkkk", "数据：" +toolAdapter.toString());
		camera_tool.setAdapter(toolAdapter);
		camera_tool.setOnItemClickListener(new CameraToolonItemClick(tool_CaremaDes));
		
	}
	
	// 初始化遥控界面
	private void isRZICamera() {
		control_llt = (LinearLayout) findViewById(R.id.control_llt);//红外布局
		control_line1 = (LinearLayout) findViewById(R.id.control_line1);//线条
		control_line2 = (LinearLayout) findViewById(R.id.control_line2);//线条
		if (SystemVer.isSupportRzi(currentDid, getSystemVer(currentDid))||
			SystemVer.isSupportRzi_zigbee(currentDid, getSystemVer(currentDid))) {
			control_llt.setVisibility(View.VISIBLE);//显示红外布局
			control_line1.setVisibility(View.VISIBLE);//显示红外线条
			control_line2.setVisibility(View.VISIBLE);//显示红外线条
			controlView = (GridView) findViewById(R.id.controlview);
			// Scenes are loaded before devices; the device list loaded next decides whether the
			// panel stays visible.
			getRziSenceData();//获得所有场景列表
			getRziDeviceData();//获得所有设备列表
			// A null list and an empty list are both treated as having no paired devices.
			if (RziInfraredDeviceList == null
					|| RziInfraredDeviceList.size() <= 0) {// 不含有设备
				control_llt.setVisibility(View.GONE);
				control_line1.setVisibility(View.GONE);
				control_line2.setVisibility(View.GONE);
			}
			setSenceControlView();//将场景，设备添加到遥控界面
		} else {
			control_llt.setVisibility(View.GONE);
			control_line1.setVisibility(View.GONE);
			control_line2.setVisibility(View.GONE);
		}
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		// Depends on initPlayView having already found connetion_anim_Image and set
		// connetioning_anim as its background; otherwise the cast or the dereference fails.
		animationDrawable = (AnimationDrawable) connetion_anim_Image.getBackground();
		animationDrawable.start();
	}
	
	/**
	 * Declared after its first use in initPlayView and named the same as its class; it holds the
	 * fisheye renderer attached to vrSurfaceView.
	 */
	private FisheyeRenderer FisheyeRenderer = null;
	private Handler moveHandler;
	private CustomBuffer AudioBuffer;
	private AudioPlayer audioPlayer;

	/**
	 * Each device gets its own private preference file named did + "_MultiStream", and the value
	 * is stored under the device id as key. commit() writes synchronously, and its boolean result
	 * is not checked.
	 */
	private void setMultiStreamValue(String did,String value){
		SharedPreferences sp=getSharedPreferences(did+"_MultiStream", Context.MODE_PRIVATE);
		sp.edit().putString(did, value).commit();
		
	}
	
	/**
	 * Reads the same file and key that setMultiStreamValue writes; "2" is returned when nothing
	 * has been stored for this device.
	 */
	private String getMultiStreamValue(String did){
		SharedPreferences sp=getSharedPreferences(did+"_MultiStream", Context.MODE_PRIVATE);
		return sp.getString(did, "2");
	}
	
	/**
	 * Wires the portrait back button, then builds the tool strip and the infrared remote panel in
	 * that order; each step finds its own views.
	 */
	private void buttomfindview(){
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		initCameraTool();
		isRZICamera();
	}
	
	
	/**********************视频及VR播放end************************************/
	
	
}
