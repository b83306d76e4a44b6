/*
 * Shows the accounts a doorbell device is shared with, lets the user remove one by swiping its
 * row, and opens the message, account and QR-code share options. onCreate binds the views, builds
 * the device uid from intent extras, reads the stored login token and then starts the list
 * request. Both network callbacks change shareAccountLists and report each outcome as a message
 * code to rHandler, which shows toasts and rebuilds the list view. Deleting the signed-in user's
 * own entry also removes the device's local records and finishes with RESULT_OK.
 */
package vstc.BAYI.smart.bellshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.smartlife.dao.SceneDao;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.vstarcam.swipemenulistview.MySwipeMenuListView;
import com.vstarcam.swipemenulistview.SwipeMenu;
import com.vstarcam.swipemenulistview.SwipeMenuCreator;
import com.vstarcam.swipemenulistview.SwipeMenuItem;
import com.vstarcam.swipemenulistview.SwipeMenuListView;

import elle.home.database.HelperBenond;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.adapter.ShareAccountAdapter;
import vstc.BAYI.bean.D1ShareUser;
import vstc.BAYI.client.R;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.ScreenUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

/**
 * 视频门铃分享页面
 */
public class TakePicDoorBellShareActivity extends GlobalActivity implements View.OnClickListener {

    private final String TAG = "TakePicDoorBellShareActivity";
    private Context mContext;
    private RelativeLayout atds_back_relative;
    private TextView atds_message_share_tv, atds_account_share_tv, atds_code_share_tv;
    private MySwipeMenuListView atds_listview;
    private ScrollView atds_scrollView;
    private TextView atds_tv, atds_hint_tv;
    private ShareAccountAdapter shareAccountAdapter;
    /**
     * Shared by three paths: the fetch callback appends parsed users, the delete callback removes
     * by row position, and rHandler builds adapters over this same list, so list order must match
     * the displayed rows.
     */
    private ArrayList<D1ShareUser> shareAccountLists = new ArrayList<>();

    private TakePicDoorBellCodeShareDialog takePicDoorBellCodeShareDialog;
    /**
     * uid is the device key sent with every request; userid is the signed-in account and decides
     * whether a delete removes the user's own access.
     */
    private String takepicName, userid, uid, authkey, accountName;
    private long mac;
    private Byte type, ver;

    private LoginTokenDB loginDB;

    /**
     * Each network outcome maps to one code; rHandler shows a network-error toast for both failure
     * codes and for any code it does not list.
     */
    private final int GET_D1_SHARE_USER_FAILURE = 1000;
    private final int GET_D1_SHARE_USER_SUCCESS = 1001;
    private final int DELETE_D1_SHARE_USER_FAILURE = 1002;
    private final int DELETE_D1_SHARE_USER_FAILURE_DENY = 1003;
    private final int DELETE_D1_SHARE_USER_SUCCESS = 1004;
    private final int DELETE_SUCCESS = 1005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takepic_doorbell_share);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        atds_back_relative = (RelativeLayout) findViewById(R.id.atds_back_relative);
        atds_message_share_tv = (TextView) findViewById(R.id.atds_message_share_tv);
        atds_account_share_tv = (TextView) findViewById(R.id.atds_account_share_tv);
        atds_code_share_tv = (TextView) findViewById(R.id.atds_code_share_tv);
        atds_tv = (TextView) findViewById(R.id.atds_tv);
        atds_hint_tv = (TextView) findViewById(R.id.atds_hint_tv);
        atds_listview = (MySwipeMenuListView) findViewById(R.id.atds_listview);
        atds_scrollView = (ScrollView) findViewById(R.id.atds_scrollView);
    }

    private void initValues() {
        Intent intent = getIntent();
        takepicName = intent.getStringExtra("takepicName");
        mac = intent.getLongExtra("mac", 0);
        type = intent.getByteExtra("type", (byte) 0);
        ver = intent.getByteExtra("ver", (byte) 0);
        // Boxed bytes concatenate as decimal numbers, so mac 123456, type 1 and ver 2 give
        // "123456#1#2"; missing extras give "0#0#0".
        uid = mac + "#" + type + "#" + ver;
        // Defaults to "" when nothing is stored.
        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        // Created once and reused on each QR-code click.
        takePicDoorBellCodeShareDialog = new TakePicDoorBellCodeShareDialog(mContext, takepicName);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x00,
                        0x00)));
                // set item width
                deleteItem.setWidth(ScreenUtils.dipConvertPx(mContext, 90));// 90dp
                // set item title
                deleteItem.setTitle(getString(R.string.delete_this_picture));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // Every row gets the same single red delete item, 90dp wide, so the click listener below
        // ignores the item index.
        atds_listview.setMenuCreator(creator);

        // listener item click event
        atds_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes shareAccountLists directly, which holds because the adapter is
                // built over that same list.
                String del_userid = shareAccountLists.get(position).id;
                LogTools.d(TAG, "当前删除的用户id：" + del_userid);
                deleteShareD1User(del_userid, position);
            }
        });

        //账号
        accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
        LogTools.d("api", "账号：" + accountName);
        //authkey
        loginDB = new LoginTokenDB(getApplicationContext());
        loginDB.open();
        // authkey is read once here and sent with both the list and delete requests.
        authkey = loginDB.getLastLoginToken("vstarcam", accountName);
        loginDB.close();
        // Must run after uid, userid and authkey are set, since the request parameters are built
        // from them.
        getShareD1User();
    }

    private void initListener() {
        atds_back_relative.setOnClickListener(this);
        atds_message_share_tv.setOnClickListener(this);
        atds_account_share_tv.setOnClickListener(this);
        atds_code_share_tv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atds_back_relative:
                //返回
                finish();
                break;
            case R.id.atds_message_share_tv:
                //消息分享
                startActivity(new Intent(mContext, TakePicDoorBellMessageShareActivity.class));
                break;
            case R.id.atds_account_share_tv:
                //账号分享
                startActivity(new Intent(mContext, TakePicDoorBellAccountShareActivity.class));
                break;
            case R.id.atds_code_share_tv:
                //二维码分享
                takePicDoorBellCodeShareDialog.showDialog(userid, uid, takepicName);
                break;
        }
    }

    private void getShareD1User() {
        //获取分享的用户列表
        String params = ParamsForm.getShareD1User(authkey, userid, uid);
        LogTools.d("api", "获取分享的用户列表");
        OkHttpHelper.getInstance().post("https://api.vendor.example/device/D1/user/show", params, new BaseCallback() {

            @Override
            public void onFailure(Request request, Exception e) {
                Log.d("api", "获取分享的用户列表 -- onFailure");
                rHandler.sendEmptyMessage(GET_D1_SHARE_USER_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                Log.d("api", "获取分享的用户列表 :--code:" + code + ",json:" + json);
                // Any status other than 200 counts as a failed fetch and the body is not parsed.
                if (code != 200) {
                    rHandler.sendEmptyMessage(GET_D1_SHARE_USER_FAILURE);
                } else {
                    //解析用户列表
                    try {
                        // Expects a top-level JSON array of user objects; optString yields "" for
                        // a missing field instead of throwing.
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            D1ShareUser d1ShareUser = new D1ShareUser();
                            d1ShareUser.setId(jsonObject.optString("id"));
                            d1ShareUser.setRealname(jsonObject.optString("realname"));
                            d1ShareUser.setAvatar(jsonObject.optString("avatar"));
                            shareAccountLists.add(d1ShareUser);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Users parsed before the error stay in shareAccountLists, but without the
                        // success message they are not shown until a later render.
                        rHandler.sendEmptyMessage(GET_D1_SHARE_USER_FAILURE);
                        return;
                    }
                    // Success is sent only when the whole body parsed. A parse error is
                    // reported as a failed fetch instead.
                    rHandler.sendEmptyMessage(GET_D1_SHARE_USER_SUCCESS);
                }
            }
        });
    }

    private void deleteShareD1User(String del_userid, final int position) {
        //删除分享的用户列表
        String params = ParamsForm.deleteShareD1User(authkey, userid, uid, del_userid);
        LogTools.d("api", "删除分享的用户列表");
        OkHttpHelper.getInstance().post("https://api.vendor.example/device/D1/user/delete", params, new BaseCallback() {

            @Override
            public void onFailure(Request request, Exception e) {
                Log.d("api", "删除分享的用户列表 -- onFailure");
                rHandler.sendEmptyMessage(DELETE_D1_SHARE_USER_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                Log.d("api", "删除分享的用户列表 :--code:" + code + ",json:" + json);
                if (code != 200) {
                    // Status 550 gets its own "delete denied" toast; every other non-200 status
                    // shows the generic network-error toast.
                    if (code == 550) {
                        //无该好友
                        rHandler.sendEmptyMessage(DELETE_D1_SHARE_USER_FAILURE_DENY);
                    } else {
                        //删除异常
                        rHandler.sendEmptyMessage(DELETE_D1_SHARE_USER_FAILURE);
                    }
                } else {
                    //删除成功
                    LogTools.d(TAG, "del_userid:" + del_userid + ",userid:" + userid);
                    // A match means the user removed their own access to the device, so local data
                    // for it is cleared instead of updating the list.
                    if (del_userid.equals(userid)) {
                        //如果删除的用户是当前用户，则删除该设备记录
                        rHandler.sendEmptyMessage(DELETE_SUCCESS);
                        HelperBenond db = new HelperBenond(mContext);
                        SceneDao sceneDao = new SceneDao(mContext);
                        sceneDao.getAll(mContext);
                        // The per-device database named after takepicName is dropped only when a
                        // name was passed; a failed drop is only logged and cleanup continues.
                        if (takepicName != null) {
                            db.delDev("" + mac, takepicName);
                            DbUtils utils = DbUtils.create(mContext, takepicName);
                            try {
                                utils.dropDb();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        // Records here are keyed by the mac as a decimal string, the same form
                        // passed to delDev above.
                        MyDBUtils.getDbUtils(mContext).deleteFromUid("" + mac);
                        // Lets the calling activity learn that the device was removed for this
                        // user.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        //删除的不是当前用户，则删除列表中分享用户
                        shareAccountLists.remove(position);
                        rHandler.sendEmptyMessage(DELETE_D1_SHARE_USER_SUCCESS);
                    }
                }
            }
        });
    }


    /**
     * Overrides dispatchMessage rather than handleMessage, so every message is handled here
     * directly; the Handler is bound to the looper of the thread that constructs the activity.
     */
    protected Handler rHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GET_D1_SHARE_USER_FAILURE:
                case DELETE_D1_SHARE_USER_FAILURE:
                    //网络异常
                    ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                    break;
                case GET_D1_SHARE_USER_SUCCESS:
                    //获取列表
                    if (shareAccountLists.size() == 0) {
                        atds_scrollView.setVisibility(View.GONE);
                        atds_tv.setVisibility(View.GONE);
                        atds_hint_tv.setVisibility(View.GONE);
                    } else {
                        atds_scrollView.setVisibility(View.VISIBLE);
                        atds_tv.setVisibility(View.VISIBLE);
                        atds_hint_tv.setVisibility(View.VISIBLE);
                        shareAccountAdapter = new ShareAccountAdapter(mContext, shareAccountLists);
                        atds_listview.setAdapter(shareAccountAdapter);
                    }
                    break;
                case DELETE_D1_SHARE_USER_FAILURE_DENY:
                    //删除失败可能原因:无该好友
                    ToastUtils.showToast(mContext, getString(R.string.delete_deny));
                    break;
                case DELETE_D1_SHARE_USER_SUCCESS:
                    //删除成功，刷新列表
                    ToastUtils.showToast(mContext, getString(R.string.sensor_delete_success));
                    // After the last shared user is removed, the section is hidden; otherwise the
                    // adapter is rebuilt so the removed row disappears.
                    if (shareAccountLists.size() == 0) {
                        //无数据
                        atds_scrollView.setVisibility(View.GONE);
                        atds_tv.setVisibility(View.GONE);
                        atds_hint_tv.setVisibility(View.GONE);
                    } else {
                        atds_scrollView.setVisibility(View.VISIBLE);
                        atds_tv.setVisibility(View.VISIBLE);
                        atds_hint_tv.setVisibility(View.VISIBLE);
                        //刷新
                        shareAccountAdapter = new ShareAccountAdapter(mContext, shareAccountLists);
                        atds_listview.setAdapter(shareAccountAdapter);
                    }
                    break;
                // Only a toast, since the self-removal branch finishes the activity after sending
                // this.
                case DELETE_SUCCESS:
                    ToastUtils.showToast(mContext, getString(R.string.sensor_delete_success));
                    break;
                default:
                    ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                    break;
            }
        }
    };
}
