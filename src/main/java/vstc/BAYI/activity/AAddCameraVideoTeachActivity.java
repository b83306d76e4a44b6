/*
 * Shows a web page of camera-setup video tutorials, with Custom.oemid in the page address as a
 * query value. onCreate inflates the layout, finds the views, shows a spinner dialog and loads the
 * page, then hooks the back row. The spinner stays up until the page reports full progress. Back
 * presses and the back row step through the WebView's history before leaving. Whichever way the
 * screen is left, the WebView is paused and the field cleared, and onDestroy then destroys the
 * view.
 */
package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.content.Custom;

/**
 * @function: 添加摄像头视频教程的页面
 */
public class AAddCameraVideoTeachActivity extends GlobalActivity implements View.OnClickListener {

    private final String TAG = "AAddCameraVideoTeachActivity";

    private Context mContext;

    /**
     * views
     */
    private RelativeLayout aacvt_back_relative;
    private WebView aacvt_webview;

    /**
     * variable
     */
    private String videoTeachUrl = "http://videocenter.example/?oemid=" + Custom.oemid;
    /**
     * Created by showDiglog; the progress callback in initValues dereferences it, so it must be
     * set before the page starts loading.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcamera_videoteach);

        mContext = this;

        initViews();
        initValues();
        initListener();
    }

    /**
     * initViews
     */
    private void initViews() {
        aacvt_back_relative = (RelativeLayout) findViewById(R.id.aacvt_back_relative);
        aacvt_webview = (WebView) findViewById(R.id.aacvt_webview);
    }

    /**
     * initValues
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initValues() {
        // Runs before loadUrl so progressDialog exists by the time onProgressChanged can fire.
        showDiglog();

        // JavaScript is enabled before loading so scripts on the tutorial page run from the first
        // load.
        aacvt_webview.getSettings().setJavaScriptEnabled(true);
        aacvt_webview.loadUrl(videoTeachUrl);

        aacvt_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Only the final progress value of 100 closes the spinner; intermediate values
                // such as 40 or 80 leave it showing.
                if (progress == 100) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * initListener
     */
    private void initListener() {
        aacvt_back_relative.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The back handlers null the field without destroying the view, so the view is fetched
        // again from the layout to make sure it is still destroyed here.
        if (aacvt_webview == null) {
            aacvt_webview = (WebView) findViewById(R.id.aacvt_webview);
        }
        if (aacvt_webview != null) {
            aacvt_webview.onPause();
            aacvt_webview.destroy();
            aacvt_webview = null;
        }

        super.onDestroy();
    }

    private void destoryWebView() {
        aacvt_webview.removeAllViews();

        if (aacvt_webview != null) {
            aacvt_webview.clearHistory();
            aacvt_webview.clearCache(true);
            aacvt_webview.loadUrl("about:blank"); // clearView() should be changed to loadUrl("about:blank"), since clearView() is deprecated now
            aacvt_webview.freeMemory();
            aacvt_webview.pauseTimers();
            aacvt_webview = null;
        }
    }

    // 设置回退
    // 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView page history first. Otherwise a back press pauses and releases the
        // WebView before the default key handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && aacvt_webview != null && aacvt_webview.canGoBack()) {
            aacvt_webview.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && aacvt_webview != null) {
            aacvt_webview.onPause();
            aacvt_webview = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Same rule as the hardware back key: go back a page if there is history, otherwise pause
        // the WebView and close the screen.
        if (id == R.id.aacvt_back_relative) {
            if (aacvt_webview != null && aacvt_webview.canGoBack()) {
                aacvt_webview.goBack(); // goBack()表示返回webView的上一页面
            } else {
                if (aacvt_webview != null) {
                    aacvt_webview.onPause();
                    aacvt_webview = null;
                }
                finish();
            }
        }
    }

    /**
     * dialog
     */
    private void showDiglog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }
}
