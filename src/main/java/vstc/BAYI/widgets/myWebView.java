package vstc.BAYI.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The web view the alarm notification page is shown in.
 */
public class myWebView extends WebView {

    public myWebView(Context context) {
        super(context);
    }

    public myWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
