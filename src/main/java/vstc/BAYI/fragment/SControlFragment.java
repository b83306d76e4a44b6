/*
 * Shows a camera's infrared remotes and its zigbee control accessories in two swipe-to-delete
 * lists, loaded from the local database by the camera id `did`. Deleting a remote whose name
 * starts with "stu" is done locally; any other remote is removed on the server first, on a worker
 * thread. Deleting a zigbee accessory sends a native delete, then asks the device for its list 500
 * ms later, and finishes when `ZigbeeCallback` reports the result. All UI work goes through
 * `mHandle` message codes, and `scanMac`, `scanMark` and `currentDPos` carry the pending zigbee
 * deletion between the menu, the callback and the handler.
 */
package vstc.BAYI.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vstarcam.swipemenulistview.SwipeMenu;
import com.vstarcam.swipemenulistview.SwipeMenuCreator;
import com.vstarcam.swipemenulistview.SwipeMenuItem;
import com.vstarcam.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import vstc.BAYI.BaseMenuFragment;
import vstc.BAYI.adapter.FittingsAdapter;
import vstc.BAYI.adapter.RedRemoteAdapter;
import vstc.BAYI.bean.RemoteControlBean;
import vstc.BAYI.bean.RziInfraredDevice;
import vstc.BAYI.client.R;
import vstc.BAYI.content.ContentCommon;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.net.common.NewApi;
import vstc.BAYI.rzi.AddRZIRemoteControlActivity;
import vstc.BAYI.rzi.CameraListTimeActivity;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.service.ZigbeeInterface;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.MyStringUtils;
import vstc.BAYI.utils.ScreenUtils;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.LogTools;
import object.p2pipcam.utils.SystemVer;

import vstc2.nativecaller.Native_CGI;

public class SControlFragment extends BaseMenuFragment implements View.OnClickListener,
        CustomProgressDialog.OnTimeOutListener, ZigbeeInterface {
    private static final String TAG = "SControlFragment";

    /**
     * Built in initValues; each later use opens it before the query or delete and closes it
     * afterwards.
     */
    private DatabaseUtil dbUtil = null;

    private TextView csvc_add_redremote_tv, csvc_add_controlpart_tv, redremote_setting_tv;
    private SwipeMenuListView csvv_redremote_list, csvv_controlpart_list;

    private RedRemoteAdapter redRemoteAdapter;

    private ArrayList<RemoteControlBean> redRemoteLists = new ArrayList<RemoteControlBean>();
    private RemoteControlBean redRemoteBean;
    private int currentDelPos = -1;
    private FittingsAdapter controlPartAdapter;
    private ArrayList<RziInfraredDevice> zigbeeList = new ArrayList<RziInfraredDevice>();
    private Context mContext;
    /**
     * Index in zigbeeList of the accessory being deleted; handler case 2 removes the row at this
     * index once the device confirms.
     */
    private int currentDPos;
    /**
     * Name, mark and MAC of the zigbee accessory being deleted, set by the swipe menu and read by
     * handler cases 1 and 2 and by ZigbeeCallback.
     */
    private String scanMac, scanMark, scanName;
    private CustomProgressDialog progressDialog;

    private String did, name, pwd, deviceType;
    private int status;
    private RelativeLayout infrared_title; // 红外控制
    private Button zigbee_title; // zigbee
    private View view2, view1;

    public SControlFragment() {
        super();
    }

    /**
     * These values drive every database lookup and native call; the no-argument constructor leaves
     * did null, so initValues then loads neither list.
     */
    public SControlFragment(String did, String name, String pwd, String deviceType, int status) {
        super();
        this.did = did;
        this.name = name;
        this.pwd = pwd;
        this.deviceType = deviceType;
        this.status = status;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camerasetting_viewpager_control, null);
        // mContext must be set before initValues, which builds the database helper, adapters and
        // menu items from it.
        mContext = view.getContext();
        initViews(view);
        initValues();
        initListener();
        return view;
    }

    private void initViews(View view) {
        csvc_add_redremote_tv = (TextView) view.findViewById(R.id.csvc_add_redremote_tv);
        csvc_add_controlpart_tv = (TextView) view.findViewById(R.id.csvc_add_controlpart_tv);
        csvv_redremote_list = (SwipeMenuListView) view.findViewById(R.id.csvv_redremote_list);
        csvv_controlpart_list = (SwipeMenuListView) view.findViewById(R.id.csvv_controlpart_list);
        infrared_title = (RelativeLayout) view.findViewById(R.id.infrared_title);
        redremote_setting_tv = (TextView) view.findViewById(R.id.redremote_setting_tv);
        zigbee_title = (Button) view.findViewById(R.id.zigbee_title);
        view2 = view.findViewById(R.id.view2);
        view1 = view.findViewById(R.id.view1);
    }

    @Override
    public void initValues() {
        dbUtil = new DatabaseUtil(mContext);
        // The firmware string is read from shared preferences and defaults to "0"; when the camera
        // supports this mode, the add-accessory entry and its divider views are hidden.
        if (SystemVer.isSupportRzi(did, getSystemVer(did))) {
            csvc_add_controlpart_tv.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }

        if (did != null) {
            getRemoteControlList(did);
        }
        // The remote header and its settings entry only appear when at least one remote was
        // loaded; handler case 4 hides them again when the list empties.
        if (redRemoteLists != null && redRemoteLists.size() > 0) {
            infrared_title.setVisibility(View.VISIBLE);
            redremote_setting_tv.setVisibility(View.VISIBLE);
        }
        redRemoteAdapter = new RedRemoteAdapter(mContext, redRemoteLists);
        csvv_redremote_list.setAdapter(redRemoteAdapter);

        // Each row gets a single delete item 90 dp wide, so the index argument of the click
        // listener is always 0.
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                deleteItem.setWidth(ScreenUtils.dipConvertPx(mContext, 90));
                deleteItem.setTitle(getString(R.string.delete_this_picture));// 删除这张图片
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.RED);
                menu.addMenuItem(deleteItem);
            }
        };

        csvv_redremote_list.setMenuCreator(menuCreator);
        csvv_redremote_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int itemsPosition, SwipeMenu menu, int index) {
                final String rziName = redRemoteLists.get(itemsPosition).getName();
                LogTools.rzi("rziName" + rziName);
                // Remotes named with the "stu" prefix exist only on the phone, so they are removed
                // from the database, the list, the preferences and the file without a server call.
                if (rziName.startsWith("stu")) {// 以stu开头的直接在本地删除
                    dbUtil.open();
                    dbUtil.deleteRZIData(rziName);
                    dbUtil.close();
                    currentDelPos = itemsPosition;
                    redRemoteLists.remove(itemsPosition);
                    // Case 4 rebuilds the adapter from the shortened list, then case 3 shows the
                    // success toast.
                    mHandle.sendEmptyMessage(4);
                    mHandle.sendEmptyMessage(3);
                    // Key is did + name + "open"; for example, did "ABC" and name "stu1" give
                    // "ABCstu1open".
                    MySharedPreferenceUtil.putBoolean(mContext, did + rziName + "open", false);
                    // The remote's data file is named after it, for example "stu1.txt", inside the
                    // ContentCommon.Remotename directory.
                    File file = new File(ContentCommon.Remotename, rziName + ".txt");
                    if (file.exists()) {
                        file.delete();
                    }

                } else {
                    // Case 8 shows the progress dialog on the main thread before the network
                    // request starts.
                    mHandle.sendEmptyMessage(8);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on this worker thread because the server request blocks; a null
                            // reply does nothing, leaving the dialog to its timeout.
                            String res = NewApi.partDelete2New(did, rziName);
                            LogTools.api("part dele" + res);
                            if (res != null) {

                                try {
                                    JSONObject object = new JSONObject(res);
                                    int ret = object.getInt("ret");
                                    int errcode = object.getInt("errcode");
                                    // Only ret 1 with errcode 0 counts as success; any other pair
                                    // dismisses the dialog and shows the failure toast (9, then
                                    // 5). A parse exception is swallowed, so the dialog stays
                                    // until its timeout.
                                    if (ret == 1 && errcode == 0) {
                                        dbUtil.open();
                                        dbUtil.deleteRZIData(rziName);
                                        dbUtil.close();
                                        currentDelPos = itemsPosition;
                                        // The list is changed here on the worker thread; the views
                                        // are refreshed only when the handler processes message 4.
                                        redRemoteLists.remove(itemsPosition);
                                        mHandle.sendEmptyMessage(9);
                                        mHandle.sendEmptyMessage(4);
                                        mHandle.sendEmptyMessage(3);
                                        MySharedPreferenceUtil.putBoolean(mContext, did + rziName + "open", false);
                                        File file = new File(ContentCommon.Remotename, rziName + ".txt");
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    } else {
                                        mHandle.sendEmptyMessage(9);
                                        mHandle.sendEmptyMessage(5);
                                    }
                                } catch (Exception e) {
                                }

                            }
                        }
                    }).start();
                }

            }
        });
        if (did != null) {
            getzigbeeDeviceList(did);
            Log.d(TAG, "zigbee数据：" + zigbeeList.toString());
            Log.d(TAG, "zigbee长度：" + zigbeeList.size());
        }
        // The zigbee header is shown only when at least one accessory passed the mark filter in
        // getzigbeeDeviceList.
        if (zigbeeList != null && zigbeeList.size() > 0) {
            zigbee_title.setVisibility(View.VISIBLE);
        }

        LogTools.d("zigbee", "控制配件数据 -- zigbeeList：" + zigbeeList);
        controlPartAdapter = new FittingsAdapter(mContext, zigbeeList);
        csvv_controlpart_list.setAdapter(controlPartAdapter);
        SwipeMenuCreator menuCreator2 = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                deleteItem.setWidth(ScreenUtils.dipConvertPx(mContext, 90));
                deleteItem.setTitle(getString(R.string.delete_this_picture));// 删除这张图片
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.RED);
                menu.addMenuItem(deleteItem);
            }
        };
        csvv_controlpart_list.setMenuCreator(menuCreator2);
        csvv_controlpart_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int itemsPosition, SwipeMenu menu, int index) {
                scanName = zigbeeList.get(itemsPosition).name;
                scanMark = zigbeeList.get(itemsPosition).mark;
                scanMac = zigbeeList.get(itemsPosition).mac;
                // A MAC that splits into more than three pieces is sent as stored; a shorter one
                // is first converted by MyStringUtils.changMac.
                if (scanMac.split("").length > 3) {
                    Native_CGI.deleteZigbee(did, pwd, scanMac);
                } else {
                    Native_CGI.deleteZigbee(did, pwd, MyStringUtils.changMac(scanMac));
                }
                // Only the position is recorded here; the row stays in the list until handler case
                // 2 runs after the device responds.
                currentDPos = itemsPosition;
                // Case 0 shows the dialog, and case 1 asks the device for its accessory list half
                // a second later so the callback can confirm the deletion.
                mHandle.sendEmptyMessage(0);
                mHandle.sendEmptyMessageDelayed(1, 500);
            }
        });
    }

    // 添加监听
    @Override
    public void initListener() {
        csvc_add_redremote_tv.setOnClickListener(this);
        csvc_add_controlpart_tv.setOnClickListener(this);
        redremote_setting_tv.setOnClickListener(this);
        // Registers this fragment with the service so that zigbee results arrive in
        // ZigbeeCallback.
        BridgeService.setZigbeeInterface(this);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Registers again on resume because ZigbeeCallback unregisters itself after each finished
        // deletion.
        BridgeService.setZigbeeInterface(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared lists so the adapters hold no rows after the fragment is gone.
        redRemoteLists.clear();
        zigbeeList.clear();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.csvc_add_redremote_tv:
                // 跳转到添加遥控器
                Intent itent = new Intent(mContext, AddRZIRemoteControlActivity.class);
                itent.putExtra("did", did);
                itent.putExtra("pwd", pwd);
                itent.putExtra("deviceType", deviceType);
                itent.putExtra("type", 0);
                // Both add entries use request code 2001; onActivityResult reloads only when the
                // returned result code is 2001.
                startActivityForResult(itent, 2001);
                break;
            case R.id.csvc_add_controlpart_tv:
                // 跳转到添加控制配件
                Intent itent2 = new Intent(mContext, AddRZIRemoteControlActivity.class);
                itent2.putExtra("did", did);
                itent2.putExtra("pwd", pwd);
                itent2.putExtra("deviceType", deviceType);
                itent2.putExtra("type", 1);
                startActivityForResult(itent2, 2001);
                break;
            case R.id.redremote_setting_tv:
                Intent deleteZigBeeIntent = new Intent(mContext, CameraListTimeActivity.class);
                deleteZigBeeIntent.putExtra("cameraid", did);
                deleteZigBeeIntent.putExtra("camera_pwd", pwd);
                startActivity(deleteZigBeeIntent);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2001 reloads both lists from the database and replaces both adapters;
        // headers are only made visible here, never hidden.
        if (resultCode == 2001) {// 添加后需要刷新！
            getRemoteControlList(did);
            redRemoteAdapter = new RedRemoteAdapter(mContext, redRemoteLists);
            csvv_redremote_list.setAdapter(redRemoteAdapter);
            if (redRemoteLists != null && redRemoteLists.size() > 0) {
                infrared_title.setVisibility(View.VISIBLE);
                redremote_setting_tv.setVisibility(View.VISIBLE);
            }

            getzigbeeDeviceList(did);

            controlPartAdapter = new FittingsAdapter(mContext, zigbeeList);
            csvv_controlpart_list.setAdapter(controlPartAdapter);
            Log.d(TAG, "onActivityResult:长度：" + zigbeeList.size() + ",数据：" + zigbeeList.toString());
            if (zigbeeList != null && zigbeeList.size() > 0) {
                zigbee_title.setVisibility(View.VISIBLE);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs all view changes on the main thread. 0 and 8 show the dialog, 1 queries the device, 2
     * finishes a zigbee deletion, 3 and 5 show the success and failure toasts, 4 refreshes the
     * remote list, and 9 stops the dialog.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 开启对话框
                    startProgressDialog();
                    progressDialog.setActivity(getActivity());
                    break;
                case 1:
                    // The query key is the spaced MAC followed by the mark; for example, MAC
                    // "A1B2" and mark "80" give "A1 B2 80".
                    Native_CGI.getZigbeeDevList(did, pwd, changMac(scanMac) + scanMark);
                    break;
                case 2:

                    // Dismisses the dialog, deletes the database row by scanMac, sends the success
                    // toast, then drops the row at currentDPos; an out-of-range index is caught
                    // and only printed.
                    stopProgressDialog();
                    dbUtil.open();
                    dbUtil.deleteRZIZIGBEEData(scanMac);
                    dbUtil.close();
                    mHandle.sendEmptyMessage(3);
                    if (zigbeeList != null && zigbeeList.size() > 0) {
                        try {
                            zigbeeList.remove(currentDPos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    controlPartAdapter = new FittingsAdapter(mContext, zigbeeList);
                    csvv_controlpart_list.setAdapter(controlPartAdapter);
                    // Hides the zigbee header once the last accessory has been removed.
                    if (zigbeeList != null && zigbeeList.size() == 0) {
                        zigbee_title.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    // 删除成功提示
                    Toast.makeText(mContext, getString(R.string.sensor_delete_success), 0).show();
                    break;
                case 4: // 删除成功后，刷新数据！
                    redRemoteAdapter = new RedRemoteAdapter(mContext, redRemoteLists);
                    csvv_redremote_list.setAdapter(redRemoteAdapter);
                    if (redRemoteLists != null && redRemoteLists.size() == 0) {
                        infrared_title.setVisibility(View.GONE);
                        redremote_setting_tv.setVisibility(View.GONE);
                    }
                    break;
                case 5:

                    Toast.makeText(mContext, getString(R.string.sensor_delete_falie), 0).show();

                    break;
                case 8:
                    startProgressDialog();
                    progressDialog.setActivity(getActivity());
                    break;
                case 9:
                    stopProgressDialog();
                    break;
            }
        }
    };

    @Override
    public void ZigbeeCallback(String did, final String types, String command, String status, String strarray) {
        LogTools.d("zigbee", "ZigbeeCallback-- dids:" + did + ",type:" + types + ",command:" + command + ",status:"
                + status + ",json:" + strarray);
        // Only type "2" events for this fragment's camera are handled; events for other cameras or
        // types are only logged.
        if (did.equals(this.did) && types.equals("2")) {
            if (command.equals("7") && status.equals("0")) { // 获取zigbee设备列表
                // Command "7" is the list reply requested by handler case 1; it is acted on only
                // while a deletion is pending (scanMac set) and when the reply text fails the MAC
                // test.
                if (scanMac != null && (!strarray.contains(scanMac) || !strarray.contains(scanMac.toLowerCase()))) {
                    // Unregistering before message 2 stops later callbacks from finishing the same
                    // deletion again, until onResume registers again.
                    BridgeService.setZigbeeInterface(null);
                    mHandle.sendEmptyMessage(2);
                }

            } else if (command.equals("6") && status.equals("0")) {// 删除zigbee设备列表
                BridgeService.setZigbeeInterface(null);
                mHandle.sendEmptyMessage(2);
            }

        }

    }

    /**
     * Rebuilds redRemoteLists in place from the database rows for this camera, so adapters keep
     * the same list object.
     */
    private void getRemoteControlList(String did) {
        redRemoteLists.clear();
        dbUtil.open();
        Cursor e = dbUtil.findRZIDev(did);
        Long timeNow = System.currentTimeMillis();
        while (e.moveToNext()) {
            String redRD = "";
            String redType = "";
            String redName = "";
            redRD = e.getString(e.getColumnIndex("did"));
            redType = e.getString(e.getColumnIndex("type"));
            redName = e.getString(e.getColumnIndex("name"));
            redRemoteBean = new RemoteControlBean();
            redRemoteBean.setDid(redRD);
            redRemoteBean.setName(redName);
            redRemoteBean.setType(redType);
            redRemoteLists.add(redRemoteBean);

        }

    }

    /**
     * Rebuilds zigbeeList in place; only rows whose mark starts with "80", "71" or "42" are added,
     * and every other row is skipped.
     */
    private void getzigbeeDeviceList(String did) {
        zigbeeList.clear();

        dbUtil.open();
        Cursor e = dbUtil.findRZIZIGBEEDev(did);
        while (e.moveToNext()) {
            String rziType = "";
            String rziName = "";
            String rziMark = "";
            String mac = "";
            RziInfraredDevice renmot = null;
            rziMark = e.getString(e.getColumnIndex("mark"));
            if (rziMark.startsWith("80") || rziMark.startsWith("71") || rziMark.startsWith("42")) {
                rziType = e.getString(e.getColumnIndex("type"));
                rziName = e.getString(e.getColumnIndex("name"));
                mac = e.getString(e.getColumnIndex("mac"));

                Log.d("zigbee", "getzigbeeDeviceList -- rziType:" + rziType + ",rziName:" + rziName + ",rziMark:"
                        + rziMark + ",mac:" + mac);
                renmot = new RziInfraredDevice();
                renmot.setdeviceName(rziName);
                renmot.setMark(rziMark);
                renmot.setdeviceMac(mac);
                renmot.setdeviceType(rziType);
                zigbeeList.add(renmot);
            }

        }
    }

    /**
     * The dialog is created once with a 30 000 ms timeout that calls onTimeOut, and is then reused
     * until stopProgressDialog clears it.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(mContext, 30000L, this);
        }
        progressDialog.show();
    }

    @Override
    public void onTimeOut(Dialog dialog) {
        // Fires when the 30 s dialog expires without a result and shows the same failure toast as
        // handler case 5.
        Toast.makeText(mContext, getString(R.string.sensor_delete_falie), 0).show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            // The dialog is dismissed and released only while it is showing and the activity is
            // not finishing; otherwise the reference is kept and startProgressDialog shows it
            // again.
            if (progressDialog.isShowing() && !getActivity().isFinishing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    private String getSystemVer(String did) {
        // Firmware versions are stored per camera id in the "system_firm" preferences; an unknown
        // camera gives "0".
        return mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE).getString(did, "0");
    }

    private String changMac(String values) {
        // Adds a space after every two characters; for example, "A1B2C3" becomes "A1 B2 C3 ", with
        // a trailing space.
        return values.replaceAll("(.{2})", "$1 ");

    }

}
