package vstc.BAYI.mvp.base;

/**
 * What every screen a BaseMvpPresenter drives can do: show an error text.
 */
public interface BaseMvpView {
    void showErr(String err);
}
