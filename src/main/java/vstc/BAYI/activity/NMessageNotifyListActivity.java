/*
 * Builds a screen that sorts every stored camera into three push-notification groups and lets the
 * user switch a camera's app push on or off. getDate reads the camera table into pssbItems and
 * splits them into re_items, reno_items and nosupport_items by their push1/push2 flags. It then
 * posts message 0 to refrashhandler, which binds the adapters and shows either each list or its
 * empty tip. Tapping a row opens an infoDialog, whose buttons may start changPush2 on a new
 * thread. That thread posts the change to the server, and pushHandler then stores the flipped
 * flag, tells the device and rebuilds the lists.
 */
package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.GlobalActivity;
import vstc.BAYI.adapter.MessageNotifyListAdapter;
import vstc.BAYI.bean.PushSustainStatueBean;
import vstc.BAYI.client.R;
import vstc.BAYI.content.Custom;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.ForcedLogoutDialog;
import vstc.BAYI.widgets.MyListView;

import vstc2.nativecaller.NativeCaller;

@SuppressLint("HandlerLeak")
public class NMessageNotifyListActivity extends GlobalActivity implements View.OnClickListener {

    private Context context;
    private RelativeLayout back_llt, noretip_llt, nosupporttip_llt;
    private RelativeLayout rl_msg_notify_type;
    private MyListView rec_listview, rec_no_listview;
    private MyListView support_no_listview;
    /**
     * Replaced by new instances on every getDate call; refrashhandler sets them on the list views
     * again, so no view keeps an adapter for a list that is out of date.
     */
    private MessageNotifyListAdapter mnAdapter_rec, mnAdapter_norec, mnAdapter_nosupport;
    private DatabaseUtil dbUtil;
    private Dialog addCameraNote;
    /**
     * Holds the dialog of the last showDialog call; MyOnclickListener dismisses through this
     * field, so a listener must only fire while the dialog it belongs to is this one.
     */
    private Dialog infoDialog;

    private ScrollView scrollView;

    /**
     * Overwritten in onCreate from shared preferences, whose fallback is "Camclient" with a
     * capital C.
     */
    private String accountName = "camclient";
    /**
     * Every camera from the database, one entry per device ID compared without case; the three
     * lists below are filled from it.
     */
    private ArrayList<PushSustainStatueBean> pssbItems = new ArrayList<>();
    /**
     * These three lists are cleared and refilled in place, never reassigned, so the click
     * listeners built in find() keep reading their current contents.
     */
    private ArrayList<PushSustainStatueBean> re_items = new ArrayList<>();
    private ArrayList<PushSustainStatueBean> reno_items = new ArrayList<>();
    private ArrayList<PushSustainStatueBean> nosupport_items = new ArrayList<>();

    private RelativeLayout retip_llt;
    private String userid;

    /**
     * Set only when onServiceConnected runs, so it stays null until the bind has finished.
     */
    private BridgeService mBridgeService;

    /**
     * Casts the binder to BridgeService.ControllerBinder to get the service instance.
     */
    private ServiceConnection mConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogTools.LogWe("----mConn----");
            BridgeService.ControllerBinder controllerBinder = (BridgeService.ControllerBinder) service;
            mBridgeService = controllerBinder.getBridgeService();
        }
    };

    /**
     * Created as the Activity is built on the main thread, so its messages run there; only what ==
     * 0 does anything.
     */
    Handler refrashhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // The adapters are set again because getDate makes new adapter objects on each call.
            if (msg.what == 0) {
                rec_listview.setAdapter(mnAdapter_rec);
                rec_no_listview.setAdapter(mnAdapter_norec);
                support_no_listview.setAdapter(mnAdapter_nosupport);
                rec_listview.setOnItemClickListener(new ReItemClick(re_items));
                rec_no_listview.setOnItemClickListener(new ReNoItemClick(reno_items));
                mnAdapter_rec.notifyDataSetInvalidated();
                mnAdapter_norec.notifyDataSetInvalidated();
                mnAdapter_nosupport.notifyDataSetInvalidated();

                // For each of the three groups, an empty list hides its list view and shows its
                // tip layout instead; a non-empty list does the reverse.
                if (re_items != null && re_items.size() > 0) {
                    retip_llt.setVisibility(View.GONE);
                    rec_listview.setVisibility(View.VISIBLE);
                } else {
                    rec_listview.setVisibility(View.GONE);
                    retip_llt.setVisibility(View.VISIBLE);
                }

                if (reno_items != null && reno_items.size() > 0) {
                    noretip_llt.setVisibility(View.GONE);
                    rec_no_listview.setVisibility(View.VISIBLE);
                } else {
                    rec_no_listview.setVisibility(View.GONE);
                    noretip_llt.setVisibility(View.VISIBLE);
                }

                if (nosupport_items != null && nosupport_items.size() > 0) {
                    nosupporttip_llt.setVisibility(View.GONE);
                    support_no_listview.setVisibility(View.VISIBLE);
                } else {
                    support_no_listview.setVisibility(View.GONE);
                    nosupporttip_llt.setVisibility(View.VISIBLE);
                }

            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bindService call in onCreate.
        unbindService(mConn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify_list);
        BaseApplication.getInstance().addActivity(this);
        context = this;
        dbUtil = new DatabaseUtil(context);
        Intent mintent = new Intent();
        mintent.setClass(NMessageNotifyListActivity.this, BridgeService.class);
        // BIND_AUTO_CREATE starts BridgeService if it is not running; the binder comes back later
        // through mConn.
        bindService(mintent, mConn, BIND_AUTO_CREATE);

        accountName = MySharedPreferenceUtil.getString(context, "accountname", "Camclient");
        // getDate runs before find() even though it touches views, because its refresh goes
        // through refrashhandler. The queued message 0 is handled only after onCreate returns, by
        // which time find() has set every view field.
        getDate(true);
        find();
    }

    /**
     * Looks up the views and wires clicks; the adapters were already built by getDate in onCreate.
     */
    private void find() {
        back_llt = (RelativeLayout) findViewById(R.id.rlback_msg_notify);
        back_llt.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.msg_notify_scroll);
        // Starts the scroll view at the top.
        scrollView.smoothScrollTo(0, 0);

        retip_llt = (RelativeLayout) findViewById(R.id.retip_llt);
        noretip_llt = (RelativeLayout) findViewById(R.id.noretip_llt);
        nosupporttip_llt = (RelativeLayout) findViewById(R.id.nosupporttip_llt);

        rl_msg_notify_type = (RelativeLayout) findViewById(R.id.rl_msg_notify_type);
        rl_msg_notify_type.setOnClickListener(this);

        rec_listview = (MyListView) findViewById(R.id.rec_listview);
        rec_no_listview = (MyListView) findViewById(R.id.rec_no_listview);

        support_no_listview = (MyListView) findViewById(R.id.support_no_listview);
        rec_listview.setAdapter(mnAdapter_rec);
        rec_no_listview.setAdapter(mnAdapter_norec);
        support_no_listview.setAdapter(mnAdapter_nosupport);

        // The listeners keep the same list objects the adapters show, so a row's position indexes
        // the right bean; support_no_listview gets no click listener.
        rec_listview.setOnItemClickListener(new ReItemClick(re_items));
        rec_no_listview.setOnItemClickListener(new ReNoItemClick(reno_items));
        // userid is sent with each push change made by changPush2.
        userid = MySharedPreferenceUtil.getString(this, "userid", "");
    }

    /**
     * Receives camera status values and logs them, then reads the last dotted part of the system
     * version.
     */
    public void CallBack_CameraStatusParams(String did, String sysver, String label, String devid, String appver, String oemcode, int Ioid, int flag, int total, int fps) {
        LogTools.logW("CallBack_CameraStatusParams" + label + "==sysver:" + sysver + "==devid:" + devid
                + "==appver:" + appver + "===oemid:" + oemcode);

        int minver = Integer.parseInt(sysver.substring(sysver.lastIndexOf(".") + 1, sysver.length()));
        refrashhandler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlback_msg_notify:
                finish();
                break;
            case R.id.rl_msg_notify_type:
                // Opens the push-type screen with a slide-in-from-right transition.
                Intent intent = new Intent(this, NMessageNotifyListTypeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads all cameras from the database and rebuilds the three lists and their adapters. With
     * check true, it also sends each camera the push-server setting. pushHandler calls it with
     * false after a change, so the device is only sent the push-user update there.
     */
    private void getDate(boolean check) {
        // pssbItems is rebuilt from scratch so cameras removed from the database drop out.
        if (pssbItems != null && pssbItems.size() > 0) {
            pssbItems.clear();
        }

        dbUtil.open();
        Cursor mCameraCursor = dbUtil.fetchAllCameras();
        PushSustainStatueBean pssb;
        if (mCameraCursor != null && mCameraCursor.getCount() > 0) {
            while (mCameraCursor.moveToNext()) {
                pssb = new PushSustainStatueBean();
                // Columns are read by position: 1 name, 2 device ID, 3 to 6 further camera fields;
                // only name, ID, password and status are kept.
                String camername = mCameraCursor.getString(1);
                String uid = mCameraCursor.getString(2);
                String encrypt = mCameraCursor.getString(3);
                String pwd = mCameraCursor.getString(4);
                String isShare = mCameraCursor.getString(5);
                String status = mCameraCursor.getString(6);
                // The two push flags are fetched by device ID with a separate query each, not from
                // the cursor row.
                String push1 = dbUtil.fetchAllCamerasPush1(uid);
                String push2 = dbUtil.fetchAllCamerasPush(uid);
                pssb.setName(camername);
                pssb.setPush1(push1);
                pssb.setPwd(pwd);
                pssb.setStatu(status);
                pssb.setDid(uid);
                pssb.setPush2(push2);
                pssb.setCanChange(true);

                LogTools.e("did" + uid + "push1*" + push1 + "push2*" + push2);
                //判断是否有相同的设备
                if (!isSameCamera(uid)) {
                    // Duplicate device IDs keep only the first row read; e.g. "ABC123" and a later
                    // "abc123" count as the same camera.
                    pssbItems.add(pssb);
                }
            }
        }
        // The cursor and database are closed before any device is messaged.
        if (mCameraCursor != null) {
            mCameraCursor.close();
        }
        dbUtil.close();

        if (check) {
            if (pssbItems != null && pssbItems.size() > 0) {
                for (int i = 0; i < pssbItems.size(); i++) {
                    // Sends each camera a set_factory_param command with the push server address.
                    // The stored password is URL-encoded and passed as both loginpas and pwd, with
                    // the user name fixed.
                    NativeCaller.TransferMessage(pssbItems.get(i).getDid(), "set_factory_param.cgi?alarm_server=" + Custom.pushservice
                            + "&loginuse=" + "admin" + "&loginpas=" + Uri.encode(pssbItems.get(i).getPwd()) + "&user="
                            + "admin" + "&pwd=" + Uri.encode(pssbItems.get(i).getPwd()), 1);
                }
            }
        }

        //实例化支持app消息推送的
        if (pssbItems != null) {
            //清空数据
            if (re_items != null && re_items.size() > 0) {
                re_items.clear();
            }
            // Group one: push1 and push2 both differ from "0".
            for (int i = 0; i < pssbItems.size(); i++) {
                if (!pssbItems.get(i).getPush1().equals("0") && !pssbItems.get(i).getPush2().equals("0")) {
                    re_items.add(pssbItems.get(i));
                }
            }
        }
        // Each adapter wraps the list object itself, so it shows that list's current contents.
        mnAdapter_rec = new MessageNotifyListAdapter(context, re_items);
        //实例化支持产商消息推送并没有收消息的
        if (pssbItems != null) {
            if (reno_items != null && reno_items.size() > 0) {
                reno_items.clear();
            }
            for (int i = 0; i < pssbItems.size(); i++) {
                // Group two: push1 differs from "0" while push2 is "0"; e.g. push1 "1", push2 "0"
                // lands here.
                if (!pssbItems.get(i).getPush1().equals("0") && pssbItems.get(i).getPush2().equals("0")) {
                    reno_items.add(pssbItems.get(i));
                }
            }
        }
        mnAdapter_norec = new MessageNotifyListAdapter(context, reno_items);
        //实例化不支持产商消息推送的
        if (pssbItems != null) {
            if (nosupport_items != null && nosupport_items.size() > 0) {
                nosupport_items.clear();
            }
            for (int i = 0; i < pssbItems.size(); i++) {
                // Group three: push1 is "0", whatever push2 holds; the three tests split the
                // cameras with no overlap.
                if (pssbItems.get(i).getPush1().equals("0")) {
                    nosupport_items.add(pssbItems.get(i));
                }
            }
        }

        mnAdapter_nosupport = new MessageNotifyListAdapter(context, nosupport_items);

        // The views are updated through the handler rather than here.
        refrashhandler.sendEmptyMessage(0);
    }

    /**
     * Linear scan of pssbItems comparing device IDs without case; returns false when the list is
     * empty.
     */
    private boolean isSameCamera(String did) {
        if (pssbItems != null && pssbItems.size() > 0) {
            for (int i = 0; i < pssbItems.size(); i++) {
                if (pssbItems.get(i).getDid().equalsIgnoreCase(did)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles taps on the first list by opening the push dialog for the tapped bean.
     */
    private class ReItemClick implements AdapterView.OnItemClickListener {

        private ArrayList<PushSustainStatueBean> item = new ArrayList<PushSustainStatueBean>();

        /**
         * Keeps the caller's list reference, not a copy, so positions follow later refills.
         */
        public ReItemClick(ArrayList<PushSustainStatueBean> items) {
            this.item = items;
        }

        @Override
        public void onItemClick(AdapterView<?> items, View view, int position, long arg3) {
            Log.e("vst", "onItemClick2----" + position);
            // item.get(position) assumes the list still matches what the adapter showed when the
            // tap happened.
            showDialog(item.get(position));
        }
    }

    /**
     * Same behaviour for the second list.
     */
    private class ReNoItemClick implements AdapterView.OnItemClickListener {

        private ArrayList<PushSustainStatueBean> item = new ArrayList<PushSustainStatueBean>();

        public ReNoItemClick(ArrayList<PushSustainStatueBean> items) {
            this.item = items;
        }

        @Override
        public void onItemClick(AdapterView<?> items, View view, int position, long arg3) {
            showDialog(item.get(position));
        }
    }

    /**
     * Same tap-to-dialog behaviour, built for a list of cameras without push support.
     */
    private class SupportnoClick implements AdapterView.OnItemClickListener {

        private ArrayList<PushSustainStatueBean> item = new ArrayList<PushSustainStatueBean>();

        public SupportnoClick(ArrayList<PushSustainStatueBean> items) {
            this.item = items;
        }

        @Override
        public void onItemClick(AdapterView<?> items, View view, int position, long arg3) {
            Log.e("vst", "onItemClick2----" + position);
            showDialog(item.get(position));
        }
    }

    /**
     * Bottom dialog with two options, app push on or off, for one camera.
     */
    public class infoDialog extends Dialog {

        private Context ctxt;
        PushSustainStatueBean item;

        /**
         * theme is passed on to Dialog; item is the bean whose push2 flag decides which option is
         * active.
         */
        public infoDialog(Context context, int theme, PushSustainStatueBean item) {
            super(context, theme);
            this.ctxt = context;
            this.item = item;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.pushmessage_set_pop);
            Button btn_cancel = (Button) findViewById(R.id.btn_cancel1);
            RelativeLayout llt_re = (RelativeLayout)findViewById(R.id.llt_re);
            RelativeLayout llt_reno = (RelativeLayout)findViewById(R.id.llt_reno);
            Button btn_re = (Button) findViewById(R.id.btn_re);
            Button btn_reno = (Button) findViewById(R.id.btn_reno);
            Button btn_re_icon = (Button) findViewById(R.id.btn_re_icon);
            Button btn_reno_icon = (Button) findViewById(R.id.btn_reno_icon);
            // With push2 "0", push is off. The "on" row gets isGet true, so tapping it starts the
            // toggle; the "off" row only dismisses. Its icon marks the current state.
            if(item.getPush2().equals("0")){
                btn_re_icon.setVisibility(View.GONE);
                btn_reno_icon.setVisibility(View.VISIBLE);
                btn_re.setOnClickListener(new MyOnclickListener(item,true));
                llt_re.setOnClickListener(new MyOnclickListener(item,true));
                btn_reno.setOnClickListener(new MyOnclickListener(item,false));
                llt_reno.setOnClickListener(new MyOnclickListener(item,false));
            }
            else{
                btn_re_icon.setVisibility(View.VISIBLE);
                btn_reno_icon.setVisibility(View.GONE);
                // With push already on, the roles swap: only the "off" row starts the toggle.
                btn_re.setOnClickListener(new MyOnclickListener(item,false));
                llt_re.setOnClickListener(new MyOnclickListener(item,false));
                btn_reno.setOnClickListener(new MyOnclickListener(item, true));
                llt_reno.setOnClickListener(new MyOnclickListener(item,true));
            }
            getWindow().setWindowAnimations(R.style.AnimationPreview);
            // Cancel uses isGet false, so it only dismisses.
            btn_cancel.setOnClickListener(new MyOnclickListener(item,false));
        }
    }

    /**
     * Flips one camera's app push on the server; run on its own thread by MyOnclickListener.
     */
    class changPush2 implements Runnable {

        PushSustainStatueBean item;

        public changPush2(PushSustainStatueBean items) {
            item = items;
        }

        /**
         * Sends push value "0" when push2 is not "0", and "1" when it is, so each run asks for the
         * opposite of the state stored in the bean.
         */
        public void run() {
            String params = null;
            if (!item.getPush2().equals("0"))// 关闭推送
                params = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", item.getDid(), "push", "0");
            else
                // 打开推送
                params = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", item.getDid(), "push", "1");
            // The result comes back through BaseCallback; the bean and the database change only
            // through the code 200 branch.
            OkHttpHelper.getInstance().post("https://api.camera.example/device/update", params, new BaseCallback() {

                @Override
                public void onFailure(Request request, Exception e) {
                    LogTools.d("api", "修改设备名称 -- onFailure");
                    pushHandler.sendEmptyMessage(2);
                }

                @Override
                public void onResponse(int code, String info) {
                    LogTools.d("api", "修改设备名称 -- onResponse -- code:" + code + ",json:" + info);

                    // Codes 400, 401 and 550 all post message 4, the edit-failed toast; other
                    // codes not listed are ignored.
                    switch (code) {
                        // 参数有误
                        case 400:
                            pushHandler.sendEmptyMessage(4);
                            break;
                        // 被挤下线
                        case 401:
                            // Code 401 also reads client_name and last_time from the body to show
                            // the forced-logout dialog. A JSON error there is only printed.
                            pushHandler.sendEmptyMessage(4);
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(info);
                                String client_name = jsonObject.getString("client_name");
                                String last_time = jsonObject.getString("last_time");
                                new ForcedLogoutDialog(NMessageNotifyListActivity.this)
                                        .showDialog(last_time, client_name);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // 数据处理失败
                        case 550:
                            pushHandler.sendEmptyMessage(4);
                            break;
                        // 修改成功
                        case 200:
                            // On success, push2 on the bean is flipped to match the server before
                            // the bean goes to pushHandler inside a Bundle under "item".
                            Message msg = pushHandler.obtainMessage();
                            Bundle bd = new Bundle();
                            bd.putSerializable("item", item);
                            if (item.getPush2().equals("0"))
                                item.setPush2("1");
                            else
                                item.setPush2("0");
                            msg.obj = bd;
                            msg.what = 1;
                            msg.sendToTarget();
                            break;
                        default:
                            break;
                    }
                }

            });
        }
    }

    /**
     * Message 1 applies a successful change; 2 and 4 show failure toasts.
     */
    private Handler pushHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bd;
            switch (msg.what) {
                case 1:
                    // The bean arrives in a Bundle under "item", as packed by changPush2.
                    bd = (Bundle) msg.obj;
                    PushSustainStatueBean item = (PushSustainStatueBean) bd.getSerializable("item");
                    dbUtil.open();
                    // Writes the new push2 value to the database before getDate reads the table
                    // again.
                    dbUtil.updateCameraPush2(item.getDid(), item.getPush2());
                    dbUtil.close();
                    // Tells the device to update its push user, sending the stored password
                    // URL-encoded as both loginpas and pwd.
                    NativeCaller.TransferMessage(item.getDid(), "set_update_push_user.cgi?loginuse=" + "admin" + "&loginpas=" + Uri.encode(item.getPwd()) + "&user="
                            + "admin" + "&pwd=" + Uri.encode(item.getPwd()), 1);
                    // Passing false rebuilds and redisplays the lists without resending the
                    // push-server setting.
                    getDate(false);
                    break;
                case 2:
                    // Posted from changPush2's onFailure.
                    Toast.makeText(context, context.getResources().getString(R.string.net_connetcion_falie), Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    // Posted for response codes 400, 401 and 550.
                    Toast.makeText(context, context.getResources().getString(R.string.sensor_edit_falie),
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Click handler for the push dialog: every button dismisses the dialog, and isGet picks
     * whether to start a toggle.
     */
    class MyOnclickListener implements View.OnClickListener {
        PushSustainStatueBean item;
        /**
         * true only for the option that would change the current state, as set in
         * infoDialog.onCreate.
         */
        boolean isGet=false;

        public MyOnclickListener(PushSustainStatueBean items, boolean isGet) {
            item = items;
            this.isGet = isGet;
        }

        @Override
        public void onClick(View v) {
            // The four option views act the same: dismiss, then start changPush2 only when isGet
            // is true.
            switch (v.getId()) {
                case R.id.btn_cancel1:
                    // infoDialog here is the Activity field, last set by showDialog.
                    infoDialog.dismiss();
                    break;
                case R.id.btn_re:
                    infoDialog.dismiss();
                    if(isGet) {
                        // The network call runs on a new Thread; the result comes back through
                        // pushHandler.
                        new Thread(new changPush2(item)).start();
                    }
                    break;
                case R.id.btn_reno:
                    infoDialog.dismiss();
                    if(isGet) {
                        new Thread(new changPush2(item)).start();
                    }
                    break;
                case R.id.llt_re:
                    infoDialog.dismiss();
                    if(isGet) {
                        new Thread(new changPush2(item)).start();
                    }
                    break;
                case R.id.llt_reno:
                    infoDialog.dismiss();
                    if(isGet) {
                        new Thread(new changPush2(item)).start();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 创建对话框
     *
     * @param pssb
     */
    private void showDialog(PushSustainStatueBean pssb) {
        // Replaces the field, so MyOnclickListener dismisses this newest dialog.
        infoDialog = new infoDialog(context, R.style.ResultErrDialog, pssb);
        infoDialog.getWindow().getAttributes();
        // Places the dialog at the bottom of the screen.
        infoDialog.getWindow().setGravity(Gravity.BOTTOM);
        infoDialog.show();
    }

    /**
     * Shows a non-cancelable note dialog whose width is 88% of the width passed in.
     */
    public void showAddNoteDialog(Context context, int with) {
        addCameraNote = new Dialog(context, R.style.WrongPwdDialog);
        addCameraNote.setContentView(R.layout.addcamera_shownote_dialog);
        Window win = addCameraNote.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Casts to int by cutting off the fraction, e.g. with 1080 gives 950.4, so 950.
        params.width = (int) (with * 0.88);
        win.setAttributes(params);
        addCameraNote.setCancelable(false);
        // TYPE_TOAST is set as the window type, and the dialog is then shown.
        addCameraNote.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        addCameraNote.show();
        // The views are looked up after show(), when the content view is in place.
        TextView tv_title = (TextView) addCameraNote.findViewById(R.id.dia_title);
        TextView tv_cancel = (TextView) addCameraNote.findViewById(R.id.dia_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses only when the dialog is showing.
                if (addCameraNote.isShowing()) {
                    addCameraNote.dismiss();
                }
            }
        });
    }

    /**
     * Background form of getDate(true): reloads the cameras and sends each the push-server
     * setting, but does not rebuild the three lists or adapters.
     */
    class CheckAndroidPushSustainTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the clear happens before the
            // background reload.
            if (pssbItems != null && pssbItems.size() > 0) {
                pssbItems.clear();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The query and the device commands run on the task's worker thread.
            dbUtil.open();
            Cursor mCameraCursor = dbUtil.fetchAllCameras();
            PushSustainStatueBean pssb;
            if (mCameraCursor != null && mCameraCursor.getCount() > 0) {
                while (mCameraCursor.moveToNext()) {
                    pssb = new PushSustainStatueBean();
                    String camername = mCameraCursor.getString(1);
                    String uid = mCameraCursor.getString(2);
                    String encrypt = mCameraCursor.getString(3);
                    String pwd = mCameraCursor.getString(4);
                    String isShare = mCameraCursor.getString(5);
                    String status = mCameraCursor.getString(6);
                    String push1 = dbUtil.fetchAllCamerasPush1(uid);
                    String push2 = dbUtil.fetchAllCamerasPush(uid);
                    pssb.setName(camername);
                    pssb.setPush1(push1);
                    pssb.setPwd(pwd);
                    pssb.setStatu(status);
                    pssb.setDid(uid);
                    pssb.setPush2(push2);
                    pssb.setCanChange(true);
                    //判断是否有相同的设备
                    if (!isSameCamera(uid)) {
                        // Keeps only the first row for each device ID, as in getDate.
                        pssbItems.add(pssb);
                    }
                }
            }
            dbUtil.close();

            // Sends the same set_factory_param command as getDate(true) to every camera found.
            if (pssbItems != null && pssbItems.size() > 0) {
                for (int i = 0; i < pssbItems.size(); i++) {
                    NativeCaller.TransferMessage(pssbItems.get(i).getDid(), "set_factory_param.cgi?alarm_server=" + Custom.pushservice
                            + "&loginuse=" + "admin" + "&loginpas=" + Uri.encode(pssbItems.get(i).getPwd()) + "&user="
                            + "admin" + "&pwd=" + Uri.encode(pssbItems.get(i).getPwd()), 1);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Refreshes the views from the lists and adapters built by the last getDate call.
            refrashhandler.sendEmptyMessage(0);
        }

    }
}
