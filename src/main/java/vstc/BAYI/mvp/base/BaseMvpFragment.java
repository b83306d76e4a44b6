package vstc.BAYI.mvp.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vstc.BAYI.utils.ToastUtils;

/**
 * Fragment that builds its view, then its presenter (attached to this fragment as V), then loads
 * its data and sets its listeners. The presenter is detached in onDestroy.
 */
public abstract class BaseMvpFragment<P extends BaseMvpPresenter<V>, V extends BaseMvpView> extends Fragment implements View.OnClickListener {
    protected P presenter;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater);
        presenter = bindPresenter();
        presenter.attachView((V) this);
        initData();
        setListenner();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Shows the text as a toast, on the main thread whatever thread reports it.
     */
    public void showErr(final String err) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(activity, err);
            }
        });
    }

    public abstract View setContentView(LayoutInflater inflater);

    public abstract P bindPresenter();

    public abstract void initData();

    public abstract void setListenner();

    public abstract void onKeyBack();
}
