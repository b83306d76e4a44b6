package vstc.BAYI.mvp.base;

/**
 * Holds the screen it drives between attachView and detachView.
 */
public class BaseMvpPresenter<V extends BaseMvpView> {
    private V mvpView;

    public void attachView(V mvpView) {
        this.mvpView = mvpView;
    }

    public void detachView() {
        mvpView = null;
    }

    public boolean isViewAttached() {
        return mvpView != null;
    }

    public V getMvpView() {
        return mvpView;
    }

    /**
     * Throws when no screen is attached, so a presenter never reports to a screen that is gone.
     */
    public void checkViewAttach() {
        if (!isViewAttached()) {
            throw new IllegalStateException("no view attached to " + getClass().getSimpleName());
        }
    }
}
