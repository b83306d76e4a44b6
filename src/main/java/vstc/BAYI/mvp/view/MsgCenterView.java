/*
 * View callbacks for the message center: progress, a list of detail entries, a month title with
 * begin and end times, three lists of recent items, and an empty state.
 */
package vstc.BAYI.mvp.view;

import java.util.List;

import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.bean.results.RecentlyBean;
import vstc.BAYI.mvp.base.BaseMvpView;

public interface MsgCenterView extends BaseMvpView {
    void showProgress(int progressType);

    void showListView(List<MsgCenterDeatilsBean> beans);

    void showMonthTitle(String begainTime, String endTime, String title);

    void showFinalList(List<RecentlyBean> beanXs, List<RecentlyBean> beanSXs, List<RecentlyBean> beanMXs);

    void showNoData();

    void hideNoData();

    void hideProgress();


}
