package vstc.BAYI.rx;

/**
 * Told each time a result is ready (a decoded frame, the end of a file).
 */
public interface RxClickListenner<T> {
    void onFinish(T response);
}
