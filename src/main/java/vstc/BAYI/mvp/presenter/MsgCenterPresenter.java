/*
 * Loads the message centre in stages. Month abstracts for the current and two previous months are
 * fetched first, then the message log. The loaded messages are then filtered, grouped by day and
 * split into three month lists for the view. getAbstract starts the chain and calls getLog once
 * all three abstract requests have answered. dealWithData takes the messages and the selector,
 * groudData groups them on a new thread, and forAdapter delivers the per-month lists.
 */
package vstc.BAYI.mvp.presenter;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import vstc.BAYI.bean.db.DbMsgCenterAbstractList;
import vstc.BAYI.bean.db.MsgLogBean;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.bean.results.MsgSelectorBean;
import vstc.BAYI.bean.results.RecentlyBean;
import vstc.BAYI.mvp.base.BaseMvpPresenter;
import vstc.BAYI.mvp.helper.MsgCenterHelper;
import vstc.BAYI.mvp.model.MsgCenterModel;
import vstc.BAYI.mvp.view.MsgCenterView;
import vstc.BAYI.rx.RxCallBack;
import vstc.BAYI.rx.RxListCallBack;
import vstc.BAYI.rx.RxOnFinishListenner;
import vstc.BAYI.utils.FileDataUtils;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

public class MsgCenterPresenter extends BaseMvpPresenter<MsgCenterView> {
    private MsgCenterModel msgCenterModel;
    private MsgCenterView msgCenterView;
    private int num = 0;
    public volatile static int LIST_SIZE = 0;
    public volatile static int THREADNUM = 0;

    public MsgCenterPresenter(MsgCenterModel msgCenterModel) {
        this.msgCenterModel = msgCenterModel;
    }

    //列表摘要
    public void getAbstract(final Context context, final String userid) {
        checkViewAttach();
        msgCenterView = getMvpView();

        // When the object cached on the SD card as msg_data is missing or empty, the MsgLogBean
        // table is dropped before any request is made.
        List<MsgCenterDeatilsBean> temp = (List<MsgCenterDeatilsBean>) FileDataUtils.getLoader().readObjFromSDCard("msg_data");
        if (null == temp || temp.size() == 0) {
            MyDBUtils.getDbUtils(context).dropTable(MsgLogBean.class);
        }

        String thisMonth = TimeStringUtils.getMonthString();
        String lastMonth = TimeStringUtils.getlastMonth(thisMonth);
        String thridMonth = TimeStringUtils.getlastMonth(lastMonth);
        LogTools.print("thisMonth=" + thisMonth + "\nlastMonth=" + lastMonth + "\nthridMonth=" + thridMonth);
        final String data[] = {thisMonth, lastMonth, thridMonth};
        msgCenterView.showMonthTitle(data[0], data[1], data[2]);
        num = 0;
        // Success and failure both count towards num, so getLog runs after the third answer
        // whether or not any abstract request succeeded.
        for (int i = 0; i < data.length; i++) {
            msgCenterModel.getAbstract(context, data[i], new RxCallBack<String>() {
                @Override
                public void onSuccess(String response) {
                    num++;
                    if (num == 3) {
                        getLog(context, userid);
                    }
                }

                @Override
                public void onFailed(int code, String response) {
                    num++;
                    if (num == 3) {
                        getLog(context, userid);
                    }
                }
            });
        }
    }

    //消息详情
    public void getLog(final Context context, final String userid) {
        // Passes two callbacks. The first receives progress values and is posted to the main
        // looper: 10000 hides the progress view, and any other value is shown as progress. The
        // second receives the message list or its failure and reaches the view without posting.
        checkViewAttach();
        msgCenterView = getMvpView();
        final MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        msgCenterModel.getLog(context, dbUtils, userid, new RxCallBack<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (response == 10000) {
                            msgCenterView.hideProgress();
                        } else {
                            msgCenterView.showProgress(response);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String response) {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        msgCenterView.showNoData();
                    }
                });
            }
        }, new RxListCallBack<MsgCenterDeatilsBean>() {
            @Override
            public void onSuccess(List<MsgCenterDeatilsBean> response) {
                msgCenterView.showListView(response);
            }

            @Override
            public void onFailed(int code, String response) {
                msgCenterView.showNoData();
            }
        });
    }

    /**
     * Loads the stored abstracts ordered by date, sorts msgs, then picks a path from the selector
     * counts. A count of -1 in either shows no data, 1 in both groups every message, and anything
     * else first filters msgs by the selected uid and dz through MsgCenterHelper.getNewList.
     */
    public void dealWithData(List<MsgCenterDeatilsBean> msgs, final String month_1, final String month_2, final String month_3, MsgSelectorBean msb, MyDBUtils dbUtils) {
        final List<DbMsgCenterAbstractList> abstractList = dbUtils.findAllOrderById(DbMsgCenterAbstractList.class, "date", true);
        checkViewAttach();
        msgCenterView = getMvpView();
        MsgCenterHelper.sort(msgs);
        if (msb.getUidNum() == -1 || msb.getDzNum() == -1) {
            LogTools.print("流程1");
            msgCenterView.showNoData();
        } else if (msb.getUidNum() == 1 && msb.getDzNum() == 1) {
            LogTools.print("流程2");
            msgCenterView.hideNoData();
            groudData(abstractList, msgs, month_1, month_2, month_3);
        } else {
            LogTools.print("流程3");
            msgCenterView.hideNoData();
            MsgCenterHelper.getNewList(msgs, msb.getUid(), msb.getDz(), new RxOnFinishListenner<List<MsgCenterDeatilsBean>>() {
                @Override
                public void onFinish(List<MsgCenterDeatilsBean> response) {
                    groudData(abstractList, response, month_1, month_2, month_3);
                }
            });
        }
    }

    /**
     * On a new thread, creates one RecentlyBean per abstract row in the same order. Each message
     * then goes into the first row whose date, formatted by get6FormDate, is a prefix of the
     * message's date; messages that match no row are left out. Example: with rows A and B both
     * matching a message, it lands only in A because of the break.
     */
    public void groudData(final List<DbMsgCenterAbstractList> abstractList, final List<MsgCenterDeatilsBean> msgCenterDeatilsBeen, final String month_1, final String month_2, final String month_3) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<RecentlyBean> newList = new ArrayList<>();
                for (int i = 0; i < abstractList.size(); i++) {
                    List<MsgCenterDeatilsBean> temp = new ArrayList<>();
                    newList.add(new RecentlyBean(temp, abstractList.get(i).getDate()));
                }

                //遍历消息详情
                for (int i = 0; i < msgCenterDeatilsBeen.size(); i++) {
                    for (int j = 0; j < abstractList.size(); j++) {
                        if (msgCenterDeatilsBeen.get(i).getDate().startsWith(TimeStringUtils.get6FormDate(abstractList.get(j).getDate()))) {
                            newList.get(j).getList().add(msgCenterDeatilsBeen.get(i));
                            break;
                        }
                    }
                }

                forAdapter(newList, month_1, month_2, month_3);
            }
        }.start();
    }

    /**
     * Puts each day into the first month whose string prefixes its date, checking month_1, then
     * month_2, then month_3. Days with no messages, or matching none of the months, are dropped.
     * Example: a day matching month_2 with two messages lands in beans_2, while the same day with
     * zero messages lands in no list.
     */
    private void forAdapter(final List<RecentlyBean> beans, String month_1, String month_2, String month_3) {
        checkViewAttach();
        msgCenterView = getMvpView();
        List<RecentlyBean> beans_1 = new ArrayList<>();
        List<RecentlyBean> beans_2 = new ArrayList<>();
        List<RecentlyBean> beans_3 = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getDate().startsWith(month_1) && beans.get(i).getList().size() > 0) {
                beans_1.add(beans.get(i));
            } else if (beans.get(i).getDate().startsWith(month_2) && beans.get(i).getList().size() > 0) {
                beans_2.add(beans.get(i));
            } else if (beans.get(i).getDate().startsWith(month_3) && beans.get(i).getList().size() > 0) {
                beans_3.add(beans.get(i));
            }
        }

        msgCenterView.showFinalList(beans_1, beans_2, beans_3);
    }
}
