package vstc.BAYI.mvp.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import vstc.BAYI.utils.ToastUtils;

/**
 * Activity that builds its presenter (attached to this activity as V), then its content, data and
 * listeners. Back goes to onKeyBack; the presenter is detached in onDestroy.
 */
public abstract class BaseMvpActivity<P extends BaseMvpPresenter<V>, V extends BaseMvpView> extends FragmentActivity {
    protected P presenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = bindPresenter();
        presenter.attachView((V) this);
        setContentView();
        initData();
        setListenner();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Shows the text as a toast, on the main thread whatever thread reports it.
     */
    public void showErr(final String err) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(BaseMvpActivity.this, err);
            }
        });
    }

    /** Called when a screen's data has arrived; the base shows no loading view to hide. */
    public void hideLoding() {
    }

    public abstract P bindPresenter();

    public abstract void setContentView();

    public abstract void initData();

    public abstract void setListenner();

    public abstract void onKeyBack();
}
