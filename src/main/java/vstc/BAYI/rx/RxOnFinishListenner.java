package vstc.BAYI.rx;

/**
 * Told once when a piece of work is done.
 */
public interface RxOnFinishListenner<T> {
    void onFinish(T response);
}
