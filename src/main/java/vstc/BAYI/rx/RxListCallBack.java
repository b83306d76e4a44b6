package vstc.BAYI.rx;

import java.util.List;

/**
 * A list result, or a failure code and its reason.
 */
public interface RxListCallBack<T> {
    void onSuccess(List<T> response);

    void onFailed(int code, String reason);
}
