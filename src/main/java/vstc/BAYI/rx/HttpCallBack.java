package vstc.BAYI.rx;

/**
 * Outcome of RxHelper.runPost: onFinish for a 200 reply, onError for any other code or a failed
 * request.
 */
public interface HttpCallBack {
    void onFinish(JsonBean bean);

    void onError(JsonBean bean);
}
