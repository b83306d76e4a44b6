/*
 * Saves the index range [startPostion, endPositon) of the shared list Constants.DATA_LIST into the
 * database, so several instances can split one list between them. For each item it normalises the
 * item's date string, then looks up a stored record by the item's inner bean date and uid. It
 * saves the inner bean unless a record exists, the date equals 0000-00-00 00:00:00, or dz equals
 * 40002. The callback fires once per item, not once per range.
 */
package vstc.BAYI.mvp.thread;

import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.rx.RxOnFinishListenner;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.common.Constants;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

public class SavaDateThread implements Runnable {
    private int startPostion;
    private int endPositon;
    private MyDBUtils dbUtils;
    private RxOnFinishListenner<String> callBack;


    public SavaDateThread(int startPostion, int endPositon, MyDBUtils dbUtils, RxOnFinishListenner<String> callBack) {
        this.startPostion = startPostion;
        this.endPositon = endPositon;
        this.dbUtils = dbUtils;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        LogTools.print("开启一条线程=" + startPostion);
        // The end index is exclusive. Both indexes must lie within DATA_LIST. If start is not
        // below end, nothing is saved and the callback never fires.
        for (int i = startPostion; i < endPositon; i++) {

            String dateStr = Constants.DATA_LIST.get(i).getDate();
            // Dash-free 14-character dates go through getDateString2Sceond and 10-character ones
            // through TimeStamp2Date. The converted value is written back to the list item.
            if (dateStr != null && !dateStr.contains("-") && dateStr.length() == 14) {
                Constants.DATA_LIST.get(i).setDate(TimeStringUtils.getDateString2Sceond(dateStr));
                dateStr = TimeStringUtils.getDateString2Sceond(dateStr);
            } else if (dateStr != null && !dateStr.contains("-") && dateStr.length() == 10) {
                Constants.DATA_LIST.get(i).setDate(TimeStringUtils.TimeStamp2Date(dateStr));
                dateStr = TimeStringUtils.TimeStamp2Date(dateStr);
            }
            MsgCenterDeatilsBean deatilsBean = dbUtils.findMsgCenterDeatilsBean(Constants.DATA_LIST.get(i).getBean().getDate(), Constants.DATA_LIST.get(i).getBean().getUid());
            // The inner bean's date must be non-null, because equals is called on it. A null dz is
            // fine, since the constant is on the left of equals.
            if (deatilsBean == null
                    && !Constants.DATA_LIST.get(i).getBean().getDate().equals("0000-00-00 00:00:00")
                    && !"40002".equals(Constants.DATA_LIST.get(i).getBean().getDz())
                    ) {
                dbUtils.save(Constants.DATA_LIST.get(i).getBean());
            } else {
                LogTools.print("数据已经存在数据库");
            }
            LogTools.printStar(Constants.DATA_LIST.size());
            // Called for every index, saved or not. A caller counting calls can detect the end
            // when the count reaches the range length.
            callBack.onFinish("");
        }

    }


}
