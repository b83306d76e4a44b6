/*
 * Shows the privacy policy in a WebView with JavaScript enabled and a back area that closes the
 * screen. A spinner dialog covers the load until the chrome client sees progress reach 100.
 * onCreate registers the activity with the application, then init sets up the page and dialog, and
 * back wires the click.
 */
package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;

/**
 * 隐私条款
 */
@SuppressLint("SetJavaScriptEnabled")
public class BPrivacyPolicyActivity extends GlobalActivity{
	
	private RelativeLayout privacyback;
	private WebView wv_privacy_policy;
	private String privacyUrl = "http://www.vendor.example/Privacy.html";
	private ProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
		BaseApplication.getInstance().addActivity(this);
		init();
		back();
	}
	
	public void init(){
		privacyback=(RelativeLayout) findViewById(R.id.privacyback);
		
		wv_privacy_policy = (WebView) findViewById(R.id.wv_privacy_policy);
		wv_privacy_policy.getSettings().setJavaScriptEnabled(true);
		wv_privacy_policy.loadUrl(privacyUrl);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing
		// URLs to a browser.
		wv_privacy_policy.setWebViewClient(new WebViewClient());
		
		showDiglog();
		wv_privacy_policy.setWebChromeClient(new WebChromeClient(){
			 @Override
			 public void onProgressChanged(WebView view, int newProgress) {
				 if (newProgress == 100) { 
					 // Progress can report 100 more than once, so the dialog is dismissed only
					 // while it is still showing.
					 if (progressDialog.isShowing()) {
						 progressDialog.dismiss(); 
					 } 
				 } 
             }
		});
	}
	
	public void back(){
		privacyback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 显示进度框
	 * 
	 * */
	private void showDiglog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.show();
	}

	@Override
	protected void onDestroy() {
		if (wv_privacy_policy != null) {
			// Destroying the WebView releases its native resources when the activity goes away.
			wv_privacy_policy.destroy();
			wv_privacy_policy = null;
		}
		super.onDestroy();
	}
}
