/*
 * Passes payment requests from a CloudPayView to CloudPayModel and reports the outcome back to the
 * view on the main thread. Each public method first checks that the view is attached and caches it
 * in cloudView, and the callbacks use that cached view.
 */
package vstc.BAYI.mvp.presenter;

import android.content.Context;
import android.os.Handler;

import vstc.BAYI.mvp.base.BaseMvpPresenter;
import vstc.BAYI.mvp.model.CloudPayModel;
import vstc.BAYI.mvp.view.CloudPayView;
import vstc.BAYI.rx.RxCallBack;
import vstc.BAYI.utils.ToastUtils;

public class CloudPayPresenter extends BaseMvpPresenter<CloudPayView> {
    private CloudPayView cloudPayView;
    private CloudPayModel cloudPayModel = null;

    public CloudPayPresenter(CloudPayModel cloudPayModel) {
        this.cloudPayModel = cloudPayModel;
    }

    public void refreshTime(){
        checkViewAttach();
        cloudPayView = getMvpView();
        cloudPayView.onRefrashTime();
    }

    /**
     * The model's callback may arrive off the main thread, so both outcomes are posted through a
     * Handler on the context's main looper before the view is touched. The Integer result is never
     * inspected: any success calls onPaySuccess, and a failure shows its text as a toast before
     * onPayFailed.
     */
    public void pay(Context context, int payType, String ownid, double price, String productName){
        checkViewAttach();
        cloudPayView = getMvpView();
        cloudPayModel.pay(context, payType, ownid, price, productName, new RxCallBack<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cloudPayView.onPaySuccess();
                    }
                });
            }

            @Override
            public void onFailed(int code, final String info) {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context, info);
                        cloudPayView.onPayFailed();
                    }
                });
            }
        });
    }
}
