/*
 * Shows message records in three expandable lists, one per month, and queues picture downloads for
 * some of their entries. initData reads the user id, sizes the root layout to the display and
 * shows cached rows for one day from the local database. It then registers two broadcast receivers
 * and, 300 ms later, asks the presenter for data. The presenter's result reaches showListView,
 * which passes it to dealWithData with the three month titles and the current filter selection.
 * showFinalList then builds one adapter per month and starts a timer that handles one day group
 * every ten seconds, queuing MsgPicRunnable tasks for matching D1 entries. A filter broadcast
 * reruns dealWithData on the last list received, and a refresh broadcast redraws one adapter
 * chosen by an int extra.
 */
package vstc.BAYI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifImageView;

import rx.Observable;
import rx.Subscriber;

import vstc.BAYI.activity.IHomeMainActivity;
import vstc.BAYI.adapter.RecentlyLogAdapter;
import vstc.BAYI.bean.db.D1PicDbBean;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.bean.results.RecentlyBean;
import vstc.BAYI.client.R;
import vstc.BAYI.mvp.base.BaseMvpFragment;
import vstc.BAYI.mvp.helper.MsgCenterHelper;
import vstc.BAYI.mvp.model.MsgCenterModel;
import vstc.BAYI.mvp.presenter.MsgCenterPresenter;
import vstc.BAYI.mvp.view.MsgCenterView;
import vstc.BAYI.net.runable.MsgPicRunnable;
import vstc.BAYI.rx.RxHelper;
import vstc.BAYI.rx.RxSubscriber;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.LoadMoreListView;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

public class MsgCenterFragment extends BaseMvpFragment<MsgCenterPresenter, MsgCenterView> implements MsgCenterView, LoadMoreListView.OnLoadMoreListener {

    /**
     * Action watched by RefrshAdapterReciver; a sender puts an int "type" extra of 1, 2 or 3 to
     * choose which month adapter is redrawn.
     */
    public static String ADAPTER_RECIVER_ACTION = "ADAPTER.RECIVER.ACTION";
    public static String PROGRESS_ACTION = "PROGRESS_ACTION";
    @BindView(R.id.gif_load)
    GifImageView gifLoad;
    @BindView(R.id.tv_load_progress)
    TextView tvLoadProgress;
    @BindView(R.id.head_view)
    LinearLayout headView;
    @BindView(R.id.tv_recently)
    TextView tvRecently;
    @BindView(R.id.tv_preceding_month)
    TextView tvPrecedingMonth;
    @BindView(R.id.tv_last_month)
    TextView tvLastMonth;
    @BindView(R.id.rl_recently)
    LinearLayout rlRecently;
    @BindView(R.id.ll_preceding_month)
    LinearLayout llPrecedingMonth;
    @BindView(R.id.ll_last_month)
    LinearLayout llLastMonth;
    @BindView(R.id.elv_timer_shaft)
    LoadMoreListView elvTimerShaft;
    @BindView(R.id.elv_preceding_month)
    LoadMoreListView elvPrecedingMonth;
    @BindView(R.id.elv_last_month)
    LoadMoreListView elvLastMonth;
    @BindView(R.id.ll_list_content)
    LinearLayout llListContent;
    @BindView(R.id.rl_nodata)
    RelativeLayout rlNodata;
    @BindView(R.id.alarm_empty)
    RelativeLayout alarmEmpty;
    Unbinder unbinder;
    @BindView(R.id.ll_all)
    LinearLayout llAll;
    /**
     * Public static, so every instance and any other class reading it sees the value from the
     * latest initData; it is filled from the same "userid" preference as the userid field.
     */
    public static String USER_NAMW = "";
    /**
     * Month titles set by showMonthTitle; they are passed to dealWithData and used in getD1Pic as
     * date prefixes that map a day group to type 1, 2 or 3.
     */
    private String month_1 = "";
    private String month_2 = "";
    private String month_3 = "";
    /**
     * Only onClear writes these counters; mPage_1 gates whether showTempListView puts up the
     * cached list.
     */
    private int mPage_1 = 0;
    private int mPage_2 = 0;
    private int mPage_3 = 0;
    private RecentlyLogAdapter adapter_1;
    private RecentlyLogAdapter adapter_2;
    private RecentlyLogAdapter adapter_3;
    private MyDBUtils dbUtils;
    private String userid;
    private List<RecentlyBean> mRecentlyBeanList_1;
    private List<RecentlyBean> mRecentlyBeanList_2;
    private List<RecentlyBean> mRecentlyBeanList_3;
    /**
     * Last raw list delivered to showListView, kept so the filter receiver can regroup it without
     * a new request.
     */
    private List<MsgCenterDeatilsBean> centerDeatilsBeenList;
    private RefrshAdapterReciver mRefrshAdapterReciver;
    private MeaasgeFiltrateReciver filtrateReciver = null;
    /**
     * Month lists from the latest showFinalList; getD1Pic concatenates them in order 1, 2, 3.
     */
    List<RecentlyBean> listdata_1;
    List<RecentlyBean> listdata_2;
    List<RecentlyBean> listdata_3;


    @Override
    public View setContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_msgcenter, null);
        unbinder = ButterKnife.bind(this, view);
        // Resets lists, adapters and page counters each time the view is created, before any data
        // is shown.
        onClear();
        return view;
    }

    @Override
    public MsgCenterPresenter bindPresenter() {
        return new MsgCenterPresenter(new MsgCenterModel());
    }

    @Override
    public void initData() {
        USER_NAMW = MySharedPreferenceUtil.getString(getActivity(),"userid","");
        IHomeMainActivity.ahm_toolbar_linear.setVisibility(View.VISIBLE);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        // The display size in pixels becomes llAll's fixed width and height through FrameLayout
        // layout params.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        LogTools.print(width + "---" + height);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        llAll.setLayoutParams(params);
        dbUtils = MyDBUtils.getDbUtils(getActivity());
        userid = MySharedPreferenceUtil.getString(getActivity(), "userid", "");
        LogTools.print(userid + "----------------");
        // Cached rows and both receivers are set up before the delayed request below, so a filter
        // broadcast can arrive before any network data does.
        showTempListView();
        // The request is posted 300 ms later on a Handler bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((MsgCenterPresenter) presenter).getAbstract(getActivity(), userid);
            }
        }, 300);
    }

    /**
     * Shows the cached rows for the stored "firstData" day from the local database before the
     * network result arrives, then registers both receivers, in place of those of an earlier view.
     */
    private void showTempListView() {
        // Only a stored value of exactly 8 characters is used; getDateString turns it into the
        // form matched against the "date" column.
        String time = MySharedPreferenceUtil.getString(getActivity(), "firstData", "");
        if (time != null && time.length() == 8) {
            List<MsgCenterDeatilsBean> list = MyDBUtils.getDbUtils(getActivity()).findAll2(MsgCenterDeatilsBean.class, "date", TimeStringUtils.getDateString(time));
            if (list != null && list.size() > 0) {
                // The cached adapter is not kept in adapter_1, so refresh broadcasts do not reach
                // it; showFinalList replaces it with adapter_1.
                if (mPage_1 == 0) {
                    List<RecentlyBean> beanList = new ArrayList<>();
                    beanList.add(new RecentlyBean(list, time));
                    RecentlyLogAdapter recentlyLogAdapter = new RecentlyLogAdapter(getActivity(), beanList);
                    elvTimerShaft.setAdapter(recentlyLogAdapter);
                    elvTimerShaft.expandGroup(0);
                }
            }
        }
        // Unregistering any earlier receiver first means repeated calls do not leave a second copy
        // of the same receiver active.
        if (mRefrshAdapterReciver != null) getActivity().unregisterReceiver(mRefrshAdapterReciver);
        mRefrshAdapterReciver = new RefrshAdapterReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADAPTER_RECIVER_ACTION);
        getActivity().registerReceiver(mRefrshAdapterReciver, intentFilter);
        //注册筛选广播
        if (filtrateReciver != null) getActivity().unregisterReceiver(filtrateReciver);
        filtrateReciver = new MeaasgeFiltrateReciver();
        IntentFilter reciverMsgFiltrate = new IntentFilter();
        reciverMsgFiltrate.addAction("com.message.filtrate");
        getActivity().registerReceiver(filtrateReciver, reciverMsgFiltrate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered and the download timer is cancelled, so no further ticks
        // call refreshD1Pic after destruction.
        if (mRefrshAdapterReciver != null) getActivity().unregisterReceiver(mRefrshAdapterReciver);
        if (filtrateReciver != null) getActivity().unregisterReceiver(filtrateReciver);
        if (timer != null) timer.cancel();
    }

    private Timer timer;

    @Override
    public void setListenner() {
        //设置加载监听
        elvTimerShaft.setOnLoadMoreListener(this);
        elvPrecedingMonth.setOnLoadMoreListener(this);
        elvLastMonth.setOnLoadMoreListener(this);
    }

    @Override
    public void showListView(final List<MsgCenterDeatilsBean> msgCenterDeatilsBeans) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                centerDeatilsBeenList = msgCenterDeatilsBeans;
                LogTools.print("获取到返回数据size=" + msgCenterDeatilsBeans.size() + "####" + String.valueOf(msgCenterDeatilsBeans));
                ((MsgCenterPresenter) presenter).dealWithData(msgCenterDeatilsBeans, month_1, month_2, month_3, MsgCenterHelper.getMsgSelectorBean(getActivity()), dbUtils);
            }
        });

    }

    @Override
    public void showProgress(final int progress) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The null check covers a post that runs after unbinder.unbind() has cleared the
                // bound views.
                if (tvLoadProgress != null) {
                    tvLoadProgress.setText(getResources().getString(R.string.message_refresh) + progress + "%");
                }
            }
        });

    }

    /**
     * Touches views directly, so it must be called on the main thread, as the filter receiver
     * does.
     */
    public void showProgressWithGress() {
        headView.setVisibility(View.VISIBLE);
        tvLoadProgress.setText(getResources().getString(R.string.message_refresh));
    }

    @Override
    public void hideProgress() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                headView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void showMonthTitle(String month_1, String month_2, String month_3) {
        tvRecently.setText(month_1);
        tvPrecedingMonth.setText(month_2);
        tvLastMonth.setText(month_3);
        this.month_1 = month_1;
        this.month_2 = month_2;
        this.month_3 = month_3;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onKeyBack() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Each title switches to its own list and hides the other two lists; the other titles'
     * visibility is left as it is.
     */
    @OnClick({R.id.tv_recently, R.id.tv_preceding_month, R.id.tv_last_month})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_recently:
                SwithListView(1);
                break;
            case R.id.tv_preceding_month:
                SwithListView(2);
                break;
            case R.id.tv_last_month:
                SwithListView(3);
                break;
        }
    }

    public class RefrshAdapterReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogTools.print("刷新界面*************************");
            // Any type other than 1 to 3, including the default 0 when the extra is missing, does
            // nothing; for example type 2 redraws adapter_2 only.
            final int type = intent.getIntExtra("type", 0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (type == 1) {
                        if (adapter_1 != null) {
                            adapter_1.notifyDataSetChanged();
                        }
                    } else if (type == 2) {
                        if (adapter_2 != null) {
                            adapter_2.notifyDataSetChanged();
                        }
                    } else if (type == 3) {
                        if (adapter_3 != null) {
                            adapter_3.notifyDataSetChanged();
                        }
                    }
                }
            }, 300);

        }
    }


    /**
     * 筛选广播
     */
    public class MeaasgeFiltrateReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early when the views are unbound, so a broadcast after onDestroyView changes
            // nothing.
            if (llListContent == null) return;
            // The content is hidden and the progress header shown until showFinalList shows the
            // lists again.
            llListContent.setVisibility(View.GONE);
            showProgressWithGress();
            LogTools.print("获取到返回数据XXXXXX");
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ((MsgCenterPresenter) presenter).dealWithData(centerDeatilsBeenList, month_1, month_2, month_3, MsgCenterHelper.getMsgSelectorBean(getActivity()), dbUtils);
                }
            });
        }
    }

    /**
     * Index of the next day group for the download timer; it is read and advanced only on the
     * timer's thread once getD1Pic has reset it.
     */
    private int downPage = 0;

    @Override
    public void showNoData() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (rlNodata != null) {
                    rlNodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hideNoData() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (rlNodata != null) {
                    rlNodata.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void showFinalList(List<RecentlyBean> list_1, List<RecentlyBean> list_2, List<RecentlyBean> list_3) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listdata_1 = list_1;
                listdata_2 = list_2;
                listdata_3 = list_3;
                LogTools.print("第1个列表=" + list_1.size());
                LogTools.print("第2个列表=" + list_2.size());
                LogTools.print("第3个列表=" + list_3.size());
                // Adapters are rebuilt on every call; a month with no groups hides its section
                // instead of expanding.
                if (elvTimerShaft != null && listdata_1 != null) {
                    adapter_1 = new RecentlyLogAdapter(getActivity(), listdata_1);
                    elvTimerShaft.setAdapter(adapter_1);
                    if (list_1.size() > 0) {
                        rlRecently.setVisibility(View.VISIBLE);
                        // Every group is expanded so all rows of each day show without a tap.
                        for (int i = 0; i < adapter_1.getGroupCount(); i++) {
                            elvTimerShaft.expandGroup(i);
                        }
                    } else {
                        rlRecently.setVisibility(View.GONE);
                    }
                }
                if (listdata_2 != null && elvPrecedingMonth != null) {
                    adapter_2 = new RecentlyLogAdapter(getActivity(), listdata_2);
                    elvPrecedingMonth.setAdapter(adapter_2);
                    if (list_2.size() > 0) {
                        llPrecedingMonth.setVisibility(View.VISIBLE);
                        for (int i = 0; i < adapter_2.getGroupCount(); i++) {
                            elvPrecedingMonth.expandGroup(i);
                        }
                    } else {
                        llPrecedingMonth.setVisibility(View.GONE);
                    }
                }
                if (listdata_3 != null && elvLastMonth != null) {
                    adapter_3 = new RecentlyLogAdapter(getActivity(), listdata_3);
                    elvLastMonth.setAdapter(adapter_3);
                    if (list_3.size() > 0) {
                        llLastMonth.setVisibility(View.VISIBLE);
                        for (int i = 0; i < adapter_3.getGroupCount(); i++) {
                            elvLastMonth.expandGroup(i);
                        }
                    } else {
                        llLastMonth.setVisibility(View.GONE);
                    }
                }

                // Only when all three lists produced adapters does the content appear, the header
                // hide and the picture downloads start.
                if (adapter_1 != null && adapter_2 != null && adapter_3 != null) {
                    //最后显示列表
                    llListContent.setVisibility(View.VISIBLE);
                    hideProgress();
                    getD1Pic();
                }
            }
        });


    }

    private void getD1Pic() {
        final List<RecentlyBean> picDownloadList = new ArrayList<>();
        picDownloadList.addAll(listdata_1);
        picDownloadList.addAll(listdata_2);
        picDownloadList.addAll(listdata_3);
        // downPage is reset, and any timer started by an earlier call is cancelled here.
        if (timer != null) timer.cancel();
        downPage = 0;
        final Timer currentTimer = new Timer();
        timer = currentTimer;
        // First tick after 100 ms, then every 10 s; with 5 day groups they are handled at 0.1,
        // 10.1, 20.1, 30.1 and 40.1 s, and the timer is cancelled at 50.1 s.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Entries are taken from index 0, one per tick. The timer is cancelled on the
                // first tick where downPage reaches size, so an empty list cancels on the first
                // tick.
                if (downPage < picDownloadList.size()) {
                    int timeDay = 0;
                    // The first matching month prefix wins; a date matching none leaves type 0,
                    // which is still passed to refreshD1Pic.
                    if (picDownloadList.get(downPage).getDate().startsWith(month_1)) {
                        timeDay = 1;
                    } else if (picDownloadList.get(downPage).getDate().startsWith(month_2)) {
                        timeDay = 2;
                    } else if (picDownloadList.get(downPage).getDate().startsWith(month_3)) {
                        timeDay = 3;
                    }
                    refreshD1Pic(picDownloadList.get(downPage).getList(), picDownloadList.get(downPage).getDate(), timeDay);
                    downPage++;
                } else {
                    currentTimer.cancel();
                }
            }
        }, 100, 10 * 1000);
    }

    /**
     * Filters one day's entries off the caller's thread, then queues a MsgPicRunnable for each
     * kept entry whose tfcard value is not already a D1PicDbBean key.
     */
    private void refreshD1Pic(final List<MsgCenterDeatilsBean> list, final String date, final int type) {
        RxHelper.run(new Observable.OnSubscribe<List<MsgCenterDeatilsBean>>() {
            @Override
            public void call(Subscriber<? super List<MsgCenterDeatilsBean>> subscriber) {
                List<MsgCenterDeatilsBean> temp = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Kept entries have type "D1" and a tfcard value that does not end in ".png";
                    // for example "D1" with "a.jpg" is kept, but "D1" with "a.png" is dropped.
                    if (list.get(i).getType().equals("D1") && !list.get(i).getTfcard().endsWith(".png")) {
                        temp.add(list.get(i));
                    }
                }
                subscriber.onNext(temp);
            }
        }, new RxSubscriber<List<MsgCenterDeatilsBean>>() {
            @Override
            public void _onNext(List<MsgCenterDeatilsBean> list) {
                if (list != null && list.size() > 0) {
                    // A new single-thread executor per day runs that day's downloads one after
                    // another.
                    ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
                    for (int i = 0; i < list.size(); i++) {
                        boolean isDb = false;
                        // An entry already stored under its tfcard key is skipped, so duplicate
                        // entries in a day are queued twice unless the first finishes and saves
                        // before the check.
                        if (dbUtils.findSingleBean(D1PicDbBean.class, "Key", list.get(i).getTfcard()) != null) {
                            isDb = true;
                        }
                        if (!isDb) {
                            singleExecutor.execute(new MsgPicRunnable(date, list.get(i), type, getActivity()));
                        }
                    }
                    // shutdown lets queued downloads finish but accepts no new tasks, so the
                    // executor's thread ends after its last task.
                    singleExecutor.shutdown();
                }
            }

            @Override
            public void _onError(String s) {
            }
        });
    }


    @Override
    public void onloadMore(int view) {
        switch (view) {
            case R.id.elv_timer_shaft:
                elvTimerShaft.setLoadCompleted();
                break;
            case R.id.elv_preceding_month:
                elvPrecedingMonth.setLoadCompleted();
                break;
            case R.id.elv_last_month:
                elvLastMonth.setLoadCompleted();
                break;
        }
    }

    /**
     * Values other than 1, 2 or 3 change nothing.
     */
    private void SwithListView(int sup) {
        if (sup == 1) {
            tvRecently.setVisibility(View.VISIBLE);
            rlRecently.setVisibility(View.VISIBLE);
            elvTimerShaft.setVisibility(View.VISIBLE);
            elvPrecedingMonth.setVisibility(View.GONE);
            elvLastMonth.setVisibility(View.GONE);
        } else if (sup == 2) {
            tvPrecedingMonth.setVisibility(View.VISIBLE);
            llPrecedingMonth.setVisibility(View.VISIBLE);
            elvTimerShaft.setVisibility(View.GONE);
            elvPrecedingMonth.setVisibility(View.VISIBLE);
            elvLastMonth.setVisibility(View.GONE);
        } else if (sup == 3) {
            tvLastMonth.setVisibility(View.VISIBLE);
            llLastMonth.setVisibility(View.VISIBLE);
            elvTimerShaft.setVisibility(View.GONE);
            elvPrecedingMonth.setVisibility(View.GONE);
            elvLastMonth.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists are cleared in place, so any other holder of the same list instances sees them empty.
     */
    public void onClear() {
        if (centerDeatilsBeenList != null) {
            centerDeatilsBeenList.clear();
        }
        if (mRecentlyBeanList_1 != null) {
            mRecentlyBeanList_1.clear();
        }

        if (mRecentlyBeanList_2 != null) {
            mRecentlyBeanList_2.clear();
        }

        if (mRecentlyBeanList_3 != null) {
            mRecentlyBeanList_3.clear();
        }


        // Null adapters make the refresh receiver skip redraws until showFinalList builds new
        // ones.
        adapter_1 = null;
        adapter_2 = null;
        adapter_3 = null;
        mPage_1 = 0;
        mPage_2 = 0;
        mPage_3 = 0;
    }
}
