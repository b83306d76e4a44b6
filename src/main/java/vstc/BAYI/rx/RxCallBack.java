package vstc.BAYI.rx;

/**
 * One result, or a failure code and its reason.
 */
public interface RxCallBack<T> {
    void onSuccess(T response);

    void onFailed(int code, String reason);
}
