package vstc.BAYI.rx;

import rx.Subscriber;

/**
 * Subscriber that passes each item to _onNext and an error's message to _onError; completion is
 * ignored.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        _onError(e == null ? "" : String.valueOf(e.getMessage()));
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    public abstract void _onNext(T t);

    public abstract void _onError(String msg);
}
