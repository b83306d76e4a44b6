/*
 * View callbacks for the cloud-storage screen: dialogs, buying and activating service, video
 * playback, the time bar, progress, and login events.
 */
package vstc.BAYI.mvp.view;

import java.util.List;

import vstc.BAYI.bean.results.CloudStateBean;
import vstc.BAYI.bean.results.OfflineBean;
import vstc.BAYI.bean.results.RenderBean;
import vstc.BAYI.mvp.base.BaseMvpView;
import vstc.BAYI.widgets.scalabletimebarview.RecordAlarmTimeSegment;
import vstc.BAYI.widgets.scalabletimebarview.bean.VideoDbBean;

public interface CloudView extends BaseMvpView {

    void showRenewDialog(CloudStateBean bean);

    void payCloudService();

    void selectCloudServiceType();

    void activateDevice();

    void toRenew();

    /**
     * Receives a RenderBean, the type VideoPlayTimer gives its refresh listener with decoded frame
     * bytes, width and height.
     */
    void playVideo(RenderBean bean);

    void showTimeBar(
            List<RecordAlarmTimeSegment> videoList, int CloudSearchBean, int scrollTo);

    void showSelectVideo(VideoDbBean bean);

    void showProgressDialog(int progress);

    void hideProgressDialog();

    void getVideoMapFailed();

    void loginOtherPalce(OfflineBean bean);

    void onVideoFinish(VideoDbBean bean);

    void showSummary();

    void showNoVideoView();

    void getFreeCloudService(boolean success);
}
