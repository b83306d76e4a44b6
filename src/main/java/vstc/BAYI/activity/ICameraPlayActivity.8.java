/*
 * Runs the audio and control side of a live camera view. Listening (camera audio played here) and
 * talking (microphone sent to the camera) are switched by goAudio and goMicroPhone, which behave
 * as mutually exclusive modes: turning one on stops the other and remembers to restore it. Each
 * change is also written into static per-device maps keyed by strDID, and the getters read it
 * back. The class builds the function-grid item lists for portrait and landscape, routes native
 * callbacks into Handlers filtered by device id, and, for MP3-capable devices, polls status on a
 * background thread.
 */
package vstc.BAYI.activity;

import android.Manifest;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.opgl.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import vstc.BAYI.bean.CaremaDes;
import vstc.BAYI.bean.MP3ValueBean;
import vstc.BAYI.client.R;
import vstc.BAYI.permission.BasePermissionActivity;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utilss.AudioPlayer;
import vstc.BAYI.utilss.CustomAudioRecorder;
import vstc.BAYI.utilss.CustomBuffer;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;

/**
 * The activity is its own listener for recorder data, seek bars, grid clicks and long clicks, GL
 * and texture frames, and BridgeService callbacks, so these entry points all share the fields
 * below.
 */
@SuppressWarnings("deprecation")
public class ICameraPlayActivity extends BasePermissionActivity implements
		View.OnClickListener, GestureDetector.OnGestureListener, CustomAudioRecorder.AudioRecordResult, SeekBar.OnSeekBarChangeListener, GLFrameSurfaceListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, BridgeService.BabyCallInterface, SurfaceTexture.OnFrameAvailableListener {
	private RelativeLayout showFuntion_rlt;
	private GridView funGridView;

	/**
	 * Compared with "65" in setResolutionh; with the default "0" no multi-stream value is set.
	 */
	private String cameraType65 = "0";
	private Animation funtionDownAnimation;
	/**
	 * StartTalk, StopTalk and releaseTalk do nothing while this is null.
	 */
	private CustomAudioRecorder customAudioRecorder = null;
	//Adapter
	ProtFuntionAdapter mProtFuntionAdapter;
	private LandFuntionAdapter mLandFuntionAdapter;
	/**
	 * Landscape grid items, replaced by each setLand* builder; prot_CaremaDes is what onItemClick
	 * indexes into.
	 */
	private List<CaremaDes> mCaremaDes = new ArrayList<CaremaDes>();
	private List<CaremaDes> prot_CaremaDes = new ArrayList<CaremaDes>();
	private List<CaremaDes> tool_CaremaDes = new ArrayList<CaremaDes>();


	/**
	 * Device id for audio, talk, camera control and the static state maps; currentDid is used
	 * separately for MP3 commands and the MP3 version check.
	 */
	private String strDID = null;
	private String currentDid = null;
	/**
	 * Volatile because Getmap3Thread reads it from a background thread in every request.
	 */
	private volatile String pwd = null;
	private String camerauser = null;
	/**
	 * Static, so the state outlives this activity instance; each value is a one-entry map from a
	 * key string to "true" or "false".
	 */
	public static Map<String, Map<Object, Object>> talklist = new HashMap<String, Map<Object, Object>>();
	public static Map<String, Map<Object, Object>> audiostartlist = new HashMap<String, Map<Object, Object>>();
	public static Map<String, Map<Object, Object>> phonelist = new HashMap<String, Map<Object, Object>>();
	public static Map<String, Map<Object, Object>> audiorecodlist = new HashMap<String, Map<Object, Object>>();


	private boolean isTalking;//true-having audio
	private boolean isMcriophone;//true-talking
	private boolean bAudioStart;//true-listening
	private boolean bAudioRecordStart;//true-start recording false-stop recording
	/**
	 * Keys into the inner state maps; add and get calls match only when the same key value is used
	 * for both.
	 */
	public String talk;
	public String audio;//key for map value
	public String mcriophone;
	public String audiostart;


	/**
	 * Cleared on every start and stop of listening so old samples are not played on the next
	 * start.
	 */
	private CustomBuffer AudioBuffer;
	private AudioPlayer audioPlayer;
	/**
	 * Receives record-schedule callbacks with what set to the record mode and obj set to the
	 * device id.
	 */
	Handler sdHandler;

	public VideoRecorder videoRecorder;

	private MP3ValueBean mp3Bean;

	private TextView tempValue;


	private ImageView land_caremaplay_talktip;
	private ImageView land_caremaplay_listenertip, v_listener_tip;
	private RelativeLayout layout_land_left, layout_land_right;

	private AnimationDrawable land_listener_animaition, v_listener_animation;
	private AnimationDrawable land_talk_animaition;

	private boolean isLandOrPort;


    /**
     * Stop flag for Getmap3Thread, checked once per loop; setProtCameraTool resets it to false
     * before starting a thread.
     */
    private volatile boolean isBack = false;
    /**
     * Sends MP3 status command 8 to currentDid about once a second until isBack becomes true; an
     * interrupt is only printed and the loop goes on.
     */
    class Getmap3Thread implements Runnable {
        @Override
        public void run() {
            while (!isBack) {
                NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?cmd=2000&command=8&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * Drops recorder chunks unless talk is on, so data arriving after goMicroPhone clears
	 * bAudioRecordStart is not sent; empty chunks are skipped too.
	 */
	@Override
	public void AudioRecordData(byte[] data, int length) {
		if (bAudioRecordStart && length > 0) {
			NativeCaller.PPPPTalkAudioData(strDID, data, length);
		}
	}

	/**
	 * Replaces the device's entry with a fresh one-entry map; the parameter audiostart shadows the
	 * field. For example, addAudioRecord(audiostart, "false") stores {field audiostart -> "false"}
	 * under strDID.
	 */
	void addAudioRecord(String skye ,String audiostart) {
		if (!((audiorecodlist.size() == 0) || (!audiorecodlist.containsKey(strDID)))) {
			audiorecodlist.remove(strDID);
		}
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put(skye, audiostart);
		audiorecodlist.put(strDID, map);
	}
	/**
	 * Leaves bAudioRecordStart unchanged when the device has no entry or the key is absent; any
	 * stored value other than "true" gives false.
	 */
	void getAudioRecord() {
		if ((audiorecodlist.containsKey(strDID))) {
			Map map = audiorecodlist.get(strDID);
			if (map.containsKey(audiostart)) {
				if (map.get(audiostart).equals("true")) {
					bAudioRecordStart = true;
				} else {
					bAudioRecordStart = false;
				}
			}
		}
	}


	/**
	 * Same replace-with-one-entry pattern as addAudioRecord, for the microphone flag.
	 */
	void addMicrophone(String skye ,String ismicrophone) {
		if (!((phonelist.size() == 0) || (!phonelist.containsKey(strDID)))) {
			phonelist.remove(strDID);
		}
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put(skye, ismicrophone);
		phonelist.put(strDID, map);
	}
	/**
	 * Restores isMcriophone from the map, looked up by the mcriophone key; the flag is untouched
	 * when nothing is stored.
	 */
	void getMicrophone() {
		if ((phonelist.containsKey(strDID))) {
			Map map = phonelist.get(strDID);
			if (map.containsKey(mcriophone)) {
				if (map.get(mcriophone).equals("true")) {
					isMcriophone = true;
				} else {
					isMcriophone = false;
				}
			}
		}
	}

	/**
	 * Same replace pattern, for the listening flag.
	 */
	void addAudioStart(String skye ,String audiostart) {
		if (!((audiostartlist.size() == 0) || (!audiostartlist.containsKey(strDID)))) {
			audiostartlist.remove(strDID);
		}
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put(skye, audiostart);
		audiostartlist.put(strDID, map);
	}
	/**
	 * Restores bAudioStart using the audio key; a missing entry leaves it as it was.
	 */
	void getAudioStart() {
		if ((audiostartlist.containsKey(strDID))) {
			Map map = audiostartlist.get(strDID);
			if (map.containsKey(audio)) {
				if (map.get(audio).equals("true")) {
					bAudioStart = true;
				} else {
					bAudioStart = false;
				}
			}
		}
	}


	/**
	 * Clears the buffer before starting the player and then asks the camera for audio, so playback
	 * starts on fresh data; it locks on this, like both StopAudio overloads.
	 */
	private void StartAudio() {
		synchronized (this) {
			AudioBuffer.ClearAll();
			audioPlayer.AudioPlayStart();
			NativeCaller.PPPPStartAudio(strDID);
		}
	}

	/**
	 * Besides stopping playback, always hides the portrait listener tip, so v_listener_tip and
	 * v_listener_animation must be set before this runs.
	 */
	private void StopAudio() {
		synchronized (this) {
			AudioBuffer.ClearAll();
			audioPlayer.AudioPlayStop();
			NativeCaller.PPPPStopAudio(strDID);
			v_listener_tip.setVisibility(View.GONE);
			if (v_listener_animation.isRunning())
				v_listener_animation.stop();
		}

	}

	/**
	 * Stops audio for the given device and touches no views, unlike the no-argument overload.
	 */
	private void StopAudio(String strDID) {
		synchronized (this) {
			audioPlayer.AudioPlayStop();
			AudioBuffer.ClearAll();
			NativeCaller.PPPPStopAudio(strDID);
		}

	}


	/**
	 * Returns without recording when reqPermission reports true; otherwise local capture starts
	 * before the camera is told to begin talk.
	 */
	private void StartTalk() {
		if (reqPermission(Manifest.permission.RECORD_AUDIO)) {
			return;
		}
		if (customAudioRecorder != null) {
			Log.i("info", "startTalk");
			customAudioRecorder.StartRecord();
			NativeCaller.PPPPStartTalk(strDID);
		}
	}

	private void StopTalk() {
		if (customAudioRecorder != null) {
			Log.i("info", "stopTalk");
			customAudioRecorder.StopRecord();
			NativeCaller.PPPPStopTalk(strDID);
		}
	}

	/**
	 * Releases the recorder but keeps the reference, so the null checks in StartTalk and StopTalk
	 * still pass afterward.
	 */
	private void releaseTalk() {
		if (customAudioRecorder != null) {
			customAudioRecorder.releaseRecord();
			Log.i("info", "releaseTalk");
		}
	}

	/**
	 * Same replace pattern, for the isTalking flag.
	 */
	void addTalking(String skye ,String talking) {
		if (!((talklist.size() == 0) || (!talklist.containsKey(strDID)))) {
			talklist.remove(strDID);
		}
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put(skye, talking);
		talklist.put(strDID, map);
	}
	// microphone
	private void goMicroPhone() {

		if (!isTalking) {
			if (bAudioRecordStart) {
				Log.d("tag", "停止说话");
				land_caremaplay_talktip.setVisibility(View.GONE);
				if (land_talk_animaition.isRunning()) {
					land_talk_animaition.stop();
				}
				isMcriophone = false;
				bAudioRecordStart = false;
				addMicrophone(mcriophone, "false");
				addAudioRecord(audiostart, "false");
				// Cleared before StopTalk because the user ended talk on purpose, so a later stop
				// of listening will not bring talk back.
				isAutoTalk = false;
				StopTalk();
				// isAutoListener is true only if talk began by interrupting listening; goAudio
				// then finds bAudioStart false and turns listening back on.
				if (isAutoListener)
					goAudio();
			} else {
				Log.d("tag", "开始说话");
				// The talk tip is shown only in landscape.
				if (isLandOrPort) {
					land_caremaplay_talktip.setVisibility(View.VISIBLE);
					if (land_talk_animaition != null)
						land_talk_animaition.start();
				}
				isMcriophone = true;
				bAudioRecordStart = true;
				addMicrophone(mcriophone, "true");
				addAudioRecord(audiostart, "true");
				StartTalk();

			}
		} else {//listening, switch to talking
			Log.d("tag", "停止 对讲 开始说话");
			isTalking = false;
			bAudioStart = false;
			addTalking(talk, "false");
			addAudioStart(audio, "false");
			// Remembers that listening was interrupted, so stopping talk later through the first
			// branch restarts it.
			isAutoListener = true;
			if (isLandOrPort) {
				land_caremaplay_listenertip.setVisibility(View.GONE);
				if (land_listener_animaition.isRunning())
					land_listener_animaition.stop();
			}
			// Listening is stopped before talk starts, so the two never run at the same time.
			StopAudio();
			if (isLandOrPort) {
				land_caremaplay_talktip.setVisibility(View.VISIBLE);
				if (land_talk_animaition != null)
					land_talk_animaition.start();
			}
			isMcriophone = true;
			bAudioRecordStart = true;
			addMicrophone(mcriophone, "true");
			addAudioRecord(audiostart, "true");
			StartTalk();

		}
	}

	/**
	 * Set when listening interrupts talk in goAudio; makes an explicit stop of listening hand
	 * control back to goMicroPhone, which restarts talk.
	 */
	private boolean isAutoTalk = false;

	// audio   audio start stop
	private void goAudio() {
		if (!isMcriophone) {
			// 没开始说话 处理停止对讲
			if (bAudioStart) {//pause audio
				Log.d("tag", "没有声音");

				if (isLandOrPort) {
					land_caremaplay_listenertip.setVisibility(View.GONE);
					if (land_listener_animaition.isRunning())
						land_listener_animaition.stop();
				} else {
					v_listener_tip.setVisibility(View.GONE);
					if (v_listener_animation.isRunning())
						v_listener_animation.stop();
				}

				isTalking = false;
				bAudioStart = false;
				addTalking(talk, "false");
				addAudioStart(audio, "false");
				// Cleared because the user stopped listening on purpose; isAutoTalk then decides
				// whether talk resumes.
				isAutoListener = false;
				StopAudio();
				if (isAutoTalk)
					goMicroPhone();
			} else {
				Log.d("tag", "有声");

				if (isLandOrPort) {
					land_caremaplay_listenertip.setVisibility(View.VISIBLE);
					if (land_listener_animaition != null)
						land_listener_animaition.start();
				} else {
					v_listener_tip.setVisibility(View.VISIBLE);
					if (v_listener_animation != null)
						v_listener_animation.start();
				}
				isTalking = true;
				bAudioStart = true;
				addTalking(talk, "true");
				addAudioStart(audio, "true");
				StartAudio();
			}
 		} else{
 			Log.d("tag", "停止 说话 开始对讲");
 			isMcriophone = false;
 			bAudioRecordStart = false;
 			addMicrophone(mcriophone, "false");
 			addAudioRecord(audiostart, "false");
 			isAutoTalk = true;
 			StopTalk();

 			isTalking = true;
 			bAudioStart = true;

 			if (isLandOrPort) {
 				land_caremaplay_listenertip.setVisibility(View.VISIBLE);
 				if (land_listener_animaition != null)
 					land_listener_animaition.start();
 			} else {
 				v_listener_tip.setVisibility(View.VISIBLE);
 				if (v_listener_animation != null)
 					v_listener_animation.start();
 			}
 			addTalking(talk, "true");
 			addAudioStart(audio, "true");
 			StartAudio();
 		}
	}

	/**
	 * State used only by goAudio1, separate from bAudioStart, so goAudio1 and goAudio do not see
	 * each other's state.
	 */
	private boolean ismicro = false;
	private boolean isAutoListener = false;

	// toggles audio playback
	private void goAudio1() {
		if (!ismicro) {
			StartAudio();
			ismicro = true;
		} else {
			StopAudio();
			ismicro = false;
		}
	}

	public void setVideoRecord(VideoRecorder recorder) {
		this.videoRecorder = recorder;
	}

	/**
	 * Only logs the camera parameters; no field changes.
	 */
	public void setCameraParamNotify(final String did, final int resolution,final int brightness, final int contrast, final int hue,final int saturation,final int flip,final int fram,final int mode) {
		Log.i("info","did:"+did+",resolution:"+resolution+","+"brightness:"+brightness+","+"contrast:"+contrast+","+"hue:"+hue+"saturation:"+saturation+"flip:"+flip+",fram:"+fram+",mode:"+mode);
	}

	/**
	 * Sends control command 0 with the given value to strDID; setResolutionh264 sends the same
	 * command.
	 */
	protected void setResolution(int resolution) {//setResolution
		Log.d("info", "setResolution resolution:" + resolution);
		NativeCaller.PPPPCameraControl(strDID, 0,
						resolution);
	}
	protected void setResolutionh264(int resolution) {//setResolution
		Log.d("info", "setResolution resolution:" + resolution);
		NativeCaller
				.PPPPCameraControl(strDID, 0,
						resolution);
	}


	/**
	 * Forwards only callbacks for the current device, and ignores them when either id is null;
	 * recordtime and snapshot are not passed on.
	 */
	public void callBack_RecordSchParams(final String did, final int recordmode,final int recordtime, final int snapshot){
		if(did!=null&&strDID!=null){
			if(did.equals(strDID)){
				Message msg = new Message();
				msg.obj=did;
				msg.what=recordmode;
				sdHandler.sendMessage(msg);
			}
		}
	}

	public void CallBack_DatetimeParams(String did, int timezone, int time, int ntp_enable, String ntp_svr) {
		Log.i("info","timeback:"+timezone);
	}

	/**
	 * Sends control command 16; for cameraType65 "65" it also stores the value as a decimal
	 * string, e.g. 2 becomes "2".
	 */
	protected void setResolutionh(int resolution) {//setResolution
		Log.d("info", "setResolution resolution:" + resolution);
		NativeCaller
				.PPPPCameraControl(strDID, 16,
						resolution);
		if(cameraType65.equals("65")){
			this.setMultiStreamValue(strDID, resolution+"");
		}
	}

	/**
	 * Receives raw video frame bytes with their size, dimensions and an index.
	 */
	public interface VideoRecorder {
		public void VideoRecordData(int size, byte[] data, int width,int height, int index);
	}

	/**
	 * Sends the volume only when the touch ends, not on each progress step: a release at 40 sends
	 * command 9 with param=40 and caches "40" in mp3Bean. Other seek bars are ignored.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		Log.i("info", "progress:" + progress);
		switch (seekBar.getId()) {
			case R.id.mp3_progress:
				NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?cmd=2000&command=9&param=" + progress
						+ "&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
				mp3Bean.setVolume(String.valueOf(progress));
				break;
			default:
				break;
		}

	}

	/**
	 * Message what=1 restarts the stream; setPPPPMsgNotifyData debounces it.
	 */
	private Handler reStartStreamHandler;

	public  Handler cameraStatusHandler;
	/**
	 * Handles only type-0 messages for strDID, passing every status value to cameraStatusHandler.
	 * Status 11 also schedules a restart one second later, dropping any pending one, so repeated
	 * 11s within a second give a single restart.
	 */
	public void setPPPPMsgNotifyData(String did, int Msgtype, int param) {
		if (did.equals(strDID)) {
			if (Msgtype == 0) {
				Message message = cameraStatusHandler.obtainMessage();
				message.what = param;
				message.sendToTarget();
			}
			if (Msgtype == 0 && param == 11) {
				Log.e("vst", "PPPPMsgNotify   restartstream");
				reStartStreamHandler.removeMessages( 1);
				reStartStreamHandler.sendEmptyMessageDelayed( 1, 1000);
			}
		}
	}

	/**
	 * Builds the four portrait entries; onItemClick reads them by position but dispatches by
	 * comparing names.
	 */
	private void setProtFuntion() {
		prot_CaremaDes = new ArrayList<CaremaDes>();
		CaremaDes takePic = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_takepicture), getResources()
				.getDrawable(R.drawable.caremaplay_prot_pic));
		CaremaDes video = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_video), getResources()
				.getDrawable(R.drawable.caremaplay_prot_video));
		CaremaDes talk = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_talk), getResources()
				.getDrawable(R.drawable.caremaplay_prot_talk));
		CaremaDes listener = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_listen), getResources()
				.getDrawable(R.drawable.caremaplay_prot_listener));

		prot_CaremaDes.add(takePic);
		prot_CaremaDes.add(video);
		prot_CaremaDes.add(talk);
		prot_CaremaDes.add(listener);

	}

	/**
	 * Builds the tool list. The preset entry is added only when supportPreset returns false. On
	 * MP3 versions it shows tempValue, adds the music and light entries and starts a polling
	 * thread, so each such call starts another thread.
	 */
	private void setProtCameraTool() {

		if (tool_CaremaDes != null && tool_CaremaDes.size() > 0) {
			tool_CaremaDes.clear();
		}

		tool_CaremaDes = new ArrayList<CaremaDes>();
		CaremaDes takePic = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_takepicture), getResources()
				.getDrawable(R.drawable.caremaplay_prot_pic));
		CaremaDes video = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_video), getResources()
				.getDrawable(R.drawable.caremaplay_prot_video));
		CaremaDes talk = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_talk), getResources()
				.getDrawable(R.drawable.caremaplay_prot_talk));
		CaremaDes listener = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_listen), getResources()
				.getDrawable(R.drawable.caremaplay_prot_listener));
		CaremaDes dome = new CaremaDes(getResources().getString(
				R.string.yuntai), getResources().getDrawable(
				R.drawable.caremaplay_prot_preset));
		CaremaDes musicctronl = new CaremaDes(getResources().getString(
				R.string.mp3_control), getResources().getDrawable(
				R.drawable.caremaplay_prot_music));
		CaremaDes lightctronl = new CaremaDes(getResources().getString(
				R.string.mp3_light), getResources().getDrawable(
				R.drawable.caremaplay_prot_music));
		tool_CaremaDes.add(takePic);
		tool_CaremaDes.add(video);
		tool_CaremaDes.add(talk);
		tool_CaremaDes.add(listener);
		if (!SystemVer.supportPreset(strDID, getSystemVer(strDID)))
			tool_CaremaDes.add(dome);
		if (SystemVer.isMP3Ver(currentDid, getSystemVer(currentDid))) {
            Log.e("vst",currentDid);
            isBack = false;
            new Thread(new Getmap3Thread()).start();
            tempValue.setVisibility(View.VISIBLE);
            tool_CaremaDes.add(musicctronl);
            tool_CaremaDes.add(lightctronl);

		} else {
			tempValue.setVisibility(View.GONE);
		}

	}

	/**
	 * Four landscape entries in four columns, one row; the click listener is given this list.
	 */
	private void setLandFuntion() {
		if (mCaremaDes != null && mCaremaDes.size() > 0) {
			mCaremaDes.clear();
		}

		mCaremaDes = new ArrayList<CaremaDes>();
		CaremaDes takePic = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_takepicture), getResources()
				.getDrawable(R.drawable.caremaplay_land_pic));
		CaremaDes video = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_video), getResources()
				.getDrawable(R.drawable.caremaplay_land_video));
		CaremaDes talk = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_talk), getResources()
				.getDrawable(R.drawable.caremaplay_land_talk));
		CaremaDes listener = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_listen), getResources()
				.getDrawable(R.drawable.caremaplay_land_listener));

		mCaremaDes.add(takePic);
		mCaremaDes.add(video);
		mCaremaDes.add(talk);
		mCaremaDes.add(listener);

		mLandFuntionAdapter = new LandFuntionAdapter(this, mCaremaDes, true);
		funGridView.setNumColumns(4);
		funGridView.setAdapter(mLandFuntionAdapter);
		funGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		funGridView.setLongClickable(false);
		funGridView.setOnItemClickListener(new MyonItemClick(mCaremaDes));
	}

	/**
	 * Two cruise entries in two columns, with long click turned off.
	 */
	private void setLandMove() {
		if (mCaremaDes != null && mCaremaDes.size() > 0) {
			mCaremaDes.clear();
		}

		mCaremaDes = new ArrayList<CaremaDes>();
		CaremaDes hcruise = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_horizontal_cruise), ICameraPlayActivity.this
				.getResources().getDrawable(R.drawable.caremaplay_land_move));
		CaremaDes vcruise = new CaremaDes(getResources().getString(
				R.string.cameraplay_team_operate_vertical_cruise),
				getResources().getDrawable(R.drawable.caremaplay_prot_move));

		mCaremaDes.add(hcruise);
		mCaremaDes.add(vcruise);

		mLandFuntionAdapter = new LandFuntionAdapter(this, mCaremaDes, true);
		funGridView.setNumColumns(2);
		funGridView.setAdapter(mLandFuntionAdapter);
		funGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		funGridView.setLongClickable( false);

	}

	/**
	 * Five preset slots in five columns; long clicks go to this activity's onItemLongClick, and
	 * the adapter gets false instead of true.
	 */
	private void setLandSite() {
		if (mCaremaDes != null && mCaremaDes.size() > 0) {
			mCaremaDes.clear();
		}

		mCaremaDes = new ArrayList<CaremaDes>();
		CaremaDes site1 = new CaremaDes(getResources().getString(R.string.get1),
				ICameraPlayActivity.this.getResources().getDrawable(
						R.drawable.caremaplay_land_siteset));
		CaremaDes site2 = new CaremaDes(getResources().getString(R.string.get2),
				ICameraPlayActivity.this.getResources().getDrawable(
						R.drawable.caremaplay_land_siteset));
		CaremaDes site3 = new CaremaDes(getResources().getString(R.string.get3),
				ICameraPlayActivity.this.getResources().getDrawable(
						R.drawable.caremaplay_land_siteset));
		CaremaDes site4 = new CaremaDes(getResources().getString(R.string.get4),
				ICameraPlayActivity.this.getResources().getDrawable(
						R.drawable.caremaplay_land_siteset));
		CaremaDes site5 = new CaremaDes(getResources().getString(R.string.get5),
				ICameraPlayActivity.this.getResources().getDrawable(
						R.drawable.caremaplay_land_siteset));

		mCaremaDes.add(site1);
		mCaremaDes.add(site2);
		mCaremaDes.add(site3);
		mCaremaDes.add(site4);
		mCaremaDes.add(site5);

		mLandFuntionAdapter = new LandFuntionAdapter(this, mCaremaDes, false);
		funGridView.setNumColumns(5);
		funGridView.setAdapter(mLandFuntionAdapter);
		funGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		funGridView.setLongClickable( true);
		funGridView.setOnItemLongClickListener(this);
	}

	/**
	 * The down animation is started and the panel hidden right away, together with both landscape
	 * side layouts.
	 */
	private void funtionViewBgGone() {
		showFuntion_rlt.startAnimation(funtionDownAnimation);
		showFuntion_rlt.setVisibility(View.GONE);
		layout_land_right.setVisibility(View.GONE);
		layout_land_left.setVisibility(View.GONE);
	}


	/**
	 * Always looks items up in prot_CaremaDes, so index must be within that list. The action is
	 * chosen by matching the item name to string resources, and the adapter is refreshed afterward
	 * so it redraws the new talk and listen state.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {

		CaremaDes caremaDes = prot_CaremaDes.get(index);
		if (caremaDes.getName().toString()
				.equals(getResources().getString(R.string.cameraplay_team_operate_takepicture))) {
			takePictureHandler.sendEmptyMessage( 0);
		} else if (caremaDes.getName().toString()
				.equals(getResources().getString(R.string.cameraplay_team_operate_video))) {// video
                LogTools.e("prot---goTakeVideo");
                goTakeVideo();
            } else if (caremaDes.getName().toString()
                .equals(getResources().getString(R.string.cameraplay_team_operate_talk))) {
                goMicroPhone();
        } else if (caremaDes.getName().toString()
                .equals(getResources().getString(R.string.cameraplay_team_operate_listen))) {
                goAudio();
        }
		mProtFuntionAdapter.notifyDataSetChanged();
	}

}
