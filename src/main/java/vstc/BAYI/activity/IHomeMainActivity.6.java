package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Request;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import vstc.BAYI.NavigationViewBaseActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.content.Custom;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.data.UpDataInfo;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.net.WebData;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.service.DoorBellCallBackInterface;
import vstc.BAYI.service.NVSCameraListInterface;
import vstc.BAYI.service.SensorListActivityAllDataInterface;
import vstc.BAYI.service.UpdateInterface;
import vstc.BAYI.service.ZigbeeInterface;
import vstc.BAYI.utils.AppUtils;
import vstc.BAYI.utils.LinkCameraSound;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.MyStringUtils;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.LanguageUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraMainDao;

@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends NavigationViewBaseActivity implements View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener, CameraMainDao {
    private Context mContext;
    private String ver;
    public static RefreshDeviceInterface mRefreshDevice;
    private String smartType;
    private Handler SensorStatusHandler;
    MediaPlayer sensorMediaPlayer;
    public Handler MediaPlayerHandler;
    private Handler DeviceTypeHandler;

    protected Handler rHandler;

    private void uploadToService(final String deviceName, final long mac, final byte type, final byte ver) {
        final String userId = MySharedPreferenceUtil.getString(mContext, "userid", "");
        String mac_type_ver = mac + "#" + type + "#" + ver;
        if (type == 0x20) {
            smartType = "B1";
        } else if (type == 0x10) {
            smartType = "S1";
        } else if (type == 0x50) {
            smartType = "C1";
        } else if (type == 0x43) {
            smartType ="D1";
        }
        //添加单品的上传参数
        final String rParams = ParamsForm.getAddDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userId, deviceName, mac_type_ver, "abcdef",smartType);

        //添加单品的上传
        Log.d("api", "添加单品参数");
        OkHttpHelper.getInstance().post("https://api.camera.example/device/add", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "添加单品 -- onFailure");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadToService(deviceName, mac, type, ver);
                    }
                }, 4000);

            }

            @Override
            public void onResponse(int status, String result) {
                LogTools.d("api", "添加单品 " + " -- code:" + status + ",json:" + result);
                switch (status) {
                    case 200:
                        try {
                            JSONObject jo = new JSONObject(result);
                            String device_mark = jo.optString("device_mark");
                            MySharedPreferenceUtil.saveDeviceMark(IHomeMainActivity.this, userId, device_mark);
                        } catch (Exception j) {
                            j.printStackTrace();
                        }
                        rHandler.sendEmptyMessage(11);
                        break;
                    case 400:
                        rHandler.sendEmptyMessage(11);
                        break;
                    default:
                        rHandler.sendEmptyMessage(11);
                        break;
                }
            }
        });
    }

    private void saveUpdateVer(String Localver){
        mContext.getSharedPreferences("Localver", Context.MODE_PRIVATE).edit().putString("ver", Localver).commit();
    }
    private String getUpdateVer(){
        return mContext.getSharedPreferences("Localver", Context.MODE_PRIVATE).getString("ver","0");
    }


    private void checkUpdateFormJson(){
        String all_json = WebData.update(Custom.apkupdate);
        if(all_json==null){
            return;
        }
        String version_str = null;
        String date_str = null;
        String type_str = null;
        String Download_str = null;
        String hash_str = null;
        String ms_en_str = null;
        String ms_cn_str = null;
        JSONObject jb = null;
        try {
            jb = new JSONObject(all_json);
            version_str = jb.optString("version");
            date_str = jb.optString("date");
            type_str = jb.optString("type");
            Download_str = jb.optString("Download");
            hash_str = jb.optString("hash");
            ms_cn_str = jb.optString("ms_cn");
            ms_cn_str = StringUtils.decodeUnicode(ms_cn_str);
            if(LanguageUtil.isKRLanguage()){
                ms_en_str = jb.optString("ms_ko");
                ms_en_str = StringUtils.decodeUnicode(ms_en_str);
            }else if(LanguageUtil.isRueeLanguage()){
                ms_en_str = jb.optString("ms_ru");
                ms_en_str = StringUtils.decodeUnicode(ms_en_str);
            } else if(LanguageUtil.isRueeLanguage()){
                ms_en_str = jb.optString("ms_fr");
                ms_en_str = StringUtils.decodeUnicode(ms_en_str);
            }else  if (LanguageUtil.isDeLanguage()){
                ms_en_str = jb.optString("ms_de");
            }else if (LanguageUtil.isEsLanguage()){
                ms_en_str = jb.optString("ms_es");
            }
            else if (LanguageUtil.isHkLanguage()){
                ms_en_str = jb.optString("ms_hk");
                ms_en_str = StringUtils.decodeUnicode(ms_en_str);
            }else if (LanguageUtil.isItLanguage()){
                ms_en_str = jb.optString("ms_it");
                ms_en_str = StringUtils.decodeUnicode(ms_en_str);
            }else if (LanguageUtil.isJaLanguage()){
                ms_en_str = jb.optString("ms_ja");
                ms_en_str = StringUtils.decodeUnicode(ms_en_str);
            }
            else if (LanguageUtil.isTWLanguage()){
                ms_en_str = jb.optString("ms_tw");
                ms_en_str = StringUtils.decodeUnicode(ms_en_str);
            }
            else{
                ms_en_str = jb.optString("ms_en");
            }
            UpDataInfo.AddDate(version_str, date_str, type_str, Download_str, hash_str,
                    ms_cn_str, ms_en_str);
        } catch (JSONException e) {
            e.printStackTrace();
            if (jb != null) {
                ms_en_str = jb.optString("ms_en");
            }
        }
        if(type_str!=null &&type_str.equals("0")){
            downloadurl = Download_str;
            Message msg = new Message();
            msg.what=2;
            Bundle bundle = new Bundle();
            if(LanguageUtil.isLunarSetting()){
                bundle.putString("tip", ms_cn_str);
            }else{
                bundle.putString("tip", ms_en_str);
            }

            msg.setData(bundle);
            getHandler.sendMessage(msg);
        }
        else if(type_str!=null &&type_str.equals("1")){
            downloadurl = Download_str;
            int web_update_version = version_str.hashCode();
            ver = version_str;
            int ver_now = AppUtils.getVersionName(mContext).hashCode();
            if (web_update_version > ver_now) {
                if (getUpdateVer().equals("0")) {
                    if(null != mRefreshDevice){
                        mRefreshDevice.refreshStatus(4);
                    }
                }

                else {
                    int update_version = getUpdateVer().hashCode();
                    if (web_update_version > update_version) {
                        if(null!=mRefreshDevice){
                            mRefreshDevice.refreshStatus(4);
                        }

                    }
                }
            }
        }
    }
    private Handler getHandler;

    private boolean isSDCardValid() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    private String downloadurl = null;

    private void downLoad(final String url) {
        progressDialog.show();

        new Thread() {

            public void run() {

                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    fileLength = (int) entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    if (fileLength > 0 || is != null) {

                        File file = new File(
                                Environment.getExternalStorageDirectory()
                                        .getPath(), "update.apk");
                        fileOutputStream = new FileOutputStream(file);

                        byte[] buf = new byte[1024 * 1024];
                        int ch = -1;
                        long process = 0;
                        downlaodLength = 0;

                        send(0);

                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            process += ch;
                            downlaodLength = (int) (process * 100 / fileLength);
                            send(1);

                            if (length <= 0) {

                            }

                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        down();
                    } else {
                        send(3);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private ProgressDialog progressDialog;

    private int downlaodLength;

    private int fileLength;

    private DatabaseUtil dbUtil;

    Handler downhandler;
    void down() {
        downhandler.post(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    if(progressDialog.isShowing()){
                        progressDialog.cancel();
                        Toast.makeText(mContext, getResources().getText(R.string.downloadinstall), Toast.LENGTH_LONG).show();
                    }
                }
                update();
            }
        });
    }
    void update() {
        Log.d("IHomeMainActivity","------------下载完之后安装");
        File file = new File(Environment.getExternalStorageDirectory()
                .getPath(), "update.apk");
        if(file.exists() && file.length()>0){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        }else{
            Toast.makeText(mContext, getResources().getText(R.string.install_fail), Toast.LENGTH_LONG).show();
        }
        finish();
    }

    private void send(int state) {
        Message msg = new Message();
        msg.what = state;
        downhandler.sendMessage(msg);
    }

    private AudioManager mAudioManager;
    private int currentVolume;

    public void setSensorStatus(String did, String cmdStr) {

        Log.i("IHomeMainActivity", "CameraGridActivity 传感器状态返回:" + cmdStr + "--did======" + did);
        String armsetstatus = MyStringUtils.spitValue(cmdStr, "armsetstatus=");
        int isArming = Integer.valueOf(armsetstatus);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("did", did);
        bundle.putInt("isArming", isArming);
        msg.setData(bundle);
        SensorStatusHandler.sendMessage(msg);
    }

    public void changeCameraSensorStatus(String did, int alarmType, boolean supportSound) {

        int isArming = -1;

        if (alarmType == 5) {
            isArming = 1;
            if (supportSound) {
                PlaySound(1, 0);
                MediaPlayerHandler.sendEmptyMessage(2);
            }
        } else if (alarmType == 6) {
            isArming = 0;
            if (supportSound) {
                PlaySound(0, 0);
                MediaPlayerHandler.sendEmptyMessage(2);
            }

        }
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("did", did);
        bundle.putInt("isArming", isArming);
        msg.setData(bundle);
        SensorStatusHandler.sendMessage(msg);
    }

    private void PlaySound(int type, int isLoop) {
        int soundId = -1;
        switch (type) {
            case 0:
                if (isZh()) {
                    soundId = -1;
                } else {
                    soundId = -1;
                }
                break;
            case 1:
                if (isZh()) {
                    soundId = -1;
                } else {
                    soundId = -1;
                }
                break;
            case 2:
                soundId = R.raw.sensor_alarm;
                break;
        }
        if (soundId == -1) {
            return;
        }
        LinkCameraSound.getInstance().playSound(soundId, isLoop, mContext);
    }

    public void sensorAlarmSound(int isPlaying) {
        if (isPlaying == 1 && sensorMediaPlayer == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            sensorMediaPlayer = MediaPlayer.create(mContext, R.raw.sensor_alarm);
            sensorMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            sensorMediaPlayer.setLooping(true);
            sensorMediaPlayer.start();
        }
        try {
            if (isPlaying == 2 && sensorMediaPlayer != null) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                sensorMediaPlayer.stop();
                sensorMediaPlayer.prepareAsync();
                sensorMediaPlayer.release();
                sensorMediaPlayer = null;
            }
        } catch (Exception e) {

        }
    }

    private void getCameraPwd(String did) {
        dbUtil.open();
        Cursor cursor = dbUtil.getPwdCamera();
        if (cursor != null) {

            while (cursor.moveToNext()) {
                String mDid = cursor.getString(0);
                String password = cursor.getString(1);
                if (did.equals(mDid)) {
                    String cgi = "snapshot.cgi?&res=1" + "&loginuse=" + "admin" + "&loginpas=" + password + "&user=" + "admin" + "&pwd=" + password;
                    NativeCaller.TransferMessage(did, cgi, 1);
                }
            }
        }
        cursor.close();
        dbUtil.close();
    }

    private void takePicture(final Bitmap btp, final String did) {
        new Thread() {
            public void run() {
                savePicToSDcard(btp, did);
            }
        }.start();
    }

    private String getStrDate() {
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
        String strDate = sf.format(d);
        return strDate;
    }

    private synchronized void savePicToSDcard(Bitmap btp, String did) {
        FileOutputStream fo = null;
        String data = getStrDate();
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "eye4/sensorDoor_pic");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, data + "_" + did + ".jpg");
            String filename = file.getAbsolutePath();
            fo = new FileOutputStream(file);
            if (btp.compress(Bitmap.CompressFormat.JPEG, 100, fo)) {
                fo.flush();
                dbUtil.open();
                dbUtil.createSensorPic(did, filename, "picture", data);
                dbUtil.close();
            }
        } catch (Exception e) {
            Log.d("IHomeMainActivity", "exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (fo != null)
                    fo.close();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getDoorBellData(String did, byte[] data,int len) {
        BridgeService.setDoorBellToNull();
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, len);
        if (bmp == null) {
            Log.e("IHomeMainActivity", "报警抓图失败!");
        } else {
            takePicture(bmp, did);
        }
    }

    public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
        if(24577==cmd){
            String password = LocalCameraData.getCameraParams(did).getPwd();
            String upnp_status = MyStringUtils.spitValue(resultPbuf, "upnp_status=");
            String sys_ver = MyStringUtils.spitValue(resultPbuf, "sys_ver=");

            MySharedPreferenceUtil.saveSystemVer(mContext, did, sys_ver);

            String mac = MyStringUtils.spitValue(resultPbuf, "mac=");
            String defense_plan = MyStringUtils.spitValue(resultPbuf, "defense_plan=");
            LocalCameraData.upDateCameraSystemFrim(did, sys_ver);
            if (mac.length() > 2) {
                if (mac.startsWith("\"")) {
                    mac = mac.substring(1, mac.length() - 1);
                }
            }
            if (sys_ver != null) {
                    StringUtils.getIsH264(mContext, did, sys_ver);
            }
            String type_link = "0";
            if (SystemVer.supportAlarm(did, sys_ver)) {//报警设置
                type_link = "1";
            }
            int type_zoom = 0;
            if (SystemVer.isSupportFocus(did, sys_ver)) {//是否支持焦距
                type_zoom = 1;
            }
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("did", did);
            bundle.putString("type_link", type_link);
            bundle.putInt("type_zoom", type_zoom);
            bundle.putString("type_denfense", defense_plan);
            bundle.putString("mac", mac);
            msg.setData(bundle);
            DeviceTypeHandler.sendMessage(msg);

        }
    }
}
