/*
 * Shows the client push help page in a WebView with JavaScript enabled. A spinner dialog covers
 * the load until progress reaches 100. The on-screen back button and the hardware back key both
 * step back through the page history first, and leave the page only when there is no history.
 * onDestroy releases the WebView.
 */
package vstc.BAYI.activity.alarmnotice;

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

/**
 * 客户端推送说明界面
 */

public class ClientNoticeActivity extends GlobalActivity implements View.OnClickListener {

    private final String TAG = "ClientNoticeActivity";
    private RelativeLayout acn_back_relative;
    private WebView acn_webview;


    private Context mContext;
    private String clientHintUrl = "https://app-faq.camera-cloud.example/";
    /**
     * Created by showDiglog before the page load starts, so onProgressChanged finds it already
     * set.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_notice);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        acn_back_relative = (RelativeLayout) findViewById(R.id.acn_back_relative);
        acn_webview = (WebView) findViewById(R.id.acn_webview);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initValues() {
        showDiglog();
        acn_webview.getSettings().setJavaScriptEnabled(true);
        acn_webview.loadUrl(clientHintUrl);
        acn_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The isShowing check makes later progress reports of 100, such as from following
                // a link, harmless after the first dismiss.
                if (newProgress == 100 && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void initListener() {
        acn_back_relative.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Both back paths set acn_webview to null before leaving, so the view is looked up again
        // by id to make sure it still gets destroyed.
        if (acn_webview == null) {
            acn_webview = (WebView) findViewById(R.id.acn_webview);
        }
        if (acn_webview != null) {
            acn_webview.destroy();
            acn_webview = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先在网页历史中后退
        if (keyCode == KeyEvent.KEYCODE_BACK && acn_webview != null && acn_webview.canGoBack()) {
            acn_webview.goBack();
            return true;
        }
        // With no history left, the reference is dropped and the default key handling closes the
        // page.
        if (keyCode == KeyEvent.KEYCODE_BACK && acn_webview != null) {
            acn_webview = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acn_back_relative:
                // Mirrors the hardware back key: go back in the page history when possible,
                // otherwise drop the reference and finish.
                if (acn_webview != null && acn_webview.canGoBack()) {
                    acn_webview.goBack();
                } else {
                    if (acn_webview != null) {
                        acn_webview = null;
                    }
                    finish();
                }
                break;
            default:
                break;
        }
    }


    private void showDiglog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }
}
