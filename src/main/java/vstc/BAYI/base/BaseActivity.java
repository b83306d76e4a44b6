package vstc.BAYI.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen template: onCreate sets the content, finds the views, sets the listeners and loads the
 * data, in that order. onSuccess/onFailed receive the replies of the screen's requests.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initView();
        setListenner();
        initData();
    }

    public abstract void setContentView();

    public abstract void initView();

    public abstract void setListenner();

    public abstract void initData();

    public abstract void onSuccess(int requestCode, String json);

    public abstract void onFailed(int requestCode, int state, String json);
}
