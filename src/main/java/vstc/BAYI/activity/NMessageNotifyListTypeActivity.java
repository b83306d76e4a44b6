/*
 * Shows the user's alarm notification page in an embedded web view. onCreate configures the view,
 * loads a URL built from the stored user id and the login auth key, and opens a spinner. The
 * chrome client closes that spinner once loading reaches 100 percent and replaces the header title
 * with each page's own title. Back taps and the hardware back key first step back through the web
 * view's history and close the screen only when no history remains, and onDestroy releases the web
 * view.
 */
package vstc.BAYI.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.myWebView;

public class NMessageNotifyListTypeActivity extends GlobalActivity implements View.OnClickListener {
    private ImageView ivBack;
    private RelativeLayout rlBack;
    private myWebView wvHelp;
    private TextView title;
    private int MINLEN = 100, MINHEIGHT = 20;
    /**
     * Created by showDiglog in onCreate before the chrome client is attached, so onProgressChanged
     * can rely on it being non-null.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_message_notify_list_type);
        BaseApplication.getInstance().addActivity(this);
        MINLEN = this.getWindowManager().getDefaultDisplay().getWidth() / 3;
        MINHEIGHT = this.getWindowManager().getDefaultDisplay().getHeight() / 4;
        QbSdk.preInit(this);
        wvHelp = (myWebView) findViewById(R.id.wv_help);
        rlBack = (RelativeLayout) findViewById(R.id.rlback_help);
        ivBack = (ImageView) findViewById(R.id.ivback_help);
        title = (TextView) findViewById(R.id.tv_camera_setting_help);
        title.setText(R.string.alarm_notifity_serive);
        WebSettings settings = wvHelp.getSettings();
        // 支持javaScript
        settings.setJavaScriptEnabled(true);
//		支持访问本地文件
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置可以支持缩放
        settings.setSupportZoom(true);
        // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        //扩大比例的缩放
        settings.setUseWideViewPort(true);
        //设置是否支持多窗口。如果设置为true，主程序要实现onCreateWindow(WebView, boolean, boolean, Message)
        settings.setSupportMultipleWindows(false);
        //自适应屏幕
        settings.setLoadWithOverviewMode(true);
        // App cache, database and DOM storage let the page keep data locally; each store's path
        // below is a private app directory that getDir creates if needed.
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        //设置WebView缓存的路径
        settings.setAppCachePath(this.getDir("appcache", 0).getPath());
        //设置WebView的数据库存储路径
        settings.setDatabasePath(this.getDir("databases", 0).getPath());
        //设置宣传Geolocation数据库的存储路径
        settings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        //设置使用自带的插件
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //设置为优先渲染；正常（NORMAL）
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Start time for the cost logged through TbsLog; it covers only URL building and the
        // loadUrl call, which returns without waiting for the page.
        long l1 = System.currentTimeMillis();
        wvHelp.getSettings().setJavaScriptEnabled(true);
        // When no user id is stored, the empty default still produces a URL with a blank userid
        // value.
        String userId = MySharedPreferenceUtil.getString(this, "userid", "");
        String baseUrl = "https://alarm.vendor.example:81/notification?" + "userid=" + userId;
        // The auth key is read from the static login field at this moment, so the value current
        // when the screen opens is the one sent.
        String newUrl = baseUrl + "&authkey=" + LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
        // the auth key is kept out of the log
        LogTools.e("newUrl" + baseUrl);
        wvHelp.loadUrl(newUrl);


        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - l1));
        // The cookie manager instance has to be created before getInstance can be used to sync it.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        Log.e("vst", "ve" + wvHelp.getTbsCoreVersion(getApplicationContext()));
        wvHelp.setWebViewClient(new MyWebViewClient());
        showDiglog();

        ivBack.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        wvHelp.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title1) {
                super.onReceivedTitle(view, title1);
                // Overwrites the header text set from resources with the loaded page's own title.
                title.setText(title1);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the final value of 100 closes the spinner, and values such as 40 or 80 are
                // ignored; isShowing prevents a second dismiss when a later page load also reaches
                // 100.
                if (newProgress == 100) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                }
            }
        });
    }

    /**
     * Returning false from shouldOverrideUrlLoading lets every link load inside this same web
     * view, which builds the history that the back handling walks.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(NMessageNotifyListTypeActivity.this);
            builder.setTitle(R.string.certificate_caution);
            builder.setMessage(R.string.certificate);
            builder.setPositiveButton(getResources().getString(R.string.certificate_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Builds a new spinner dialog on each call and stores it in progressDialog for the chrome
     * client to close.
     */
    private void showDiglog() {
        progressDialog = new ProgressDialog(NMessageNotifyListTypeActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlback_help:
            case R.id.ivback_help:
                // The image and its surrounding layout share this path, so a tap on either steps
                // back in page history first and finishes the activity only when no history
                // remains.
                if (wvHelp.canGoBack()) {
                    wvHelp.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while history exists; otherwise the default handling runs and
        // normally finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && wvHelp.canGoBack()) {
            wvHelp.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Destroys the web view before the superclass teardown so its resources are released along
        // with the activity.
        if (wvHelp != null) {
            wvHelp.destroy();
        }
        super.onDestroy();
    }

    private void applySelectedColor() {
    }
}
