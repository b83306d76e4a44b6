/*
 * Callbacks for a payment's outcome and a time refresh.
 */
package vstc.BAYI.mvp.view;

import vstc.BAYI.mvp.base.BaseMvpView;

public interface CloudPayView extends BaseMvpView {
    void onPaySuccess();

    void onPayFailed();

    void onRefrashTime();
}
