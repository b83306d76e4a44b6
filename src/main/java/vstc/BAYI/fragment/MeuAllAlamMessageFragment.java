/*
 * Shows alarm message logs grouped by day for the current month and then, as the user keeps
 * scrolling, for the two months before it, each in its own load-more expandable list. A month is
 * loaded in stages: a summary request for its yyyyMM, then the handler reads the stored day
 * records and walks them one day at a time. Each day's entries come from the local database; a
 * missing day queues per-device download tasks, and a broadcast carrying a day later reloads it
 * from the database only. adapterNum and doneNum mark the active month and move forward together
 * when its day list runs out, at which point dateTime steps back one month and the summary request
 * starts again. UI work goes through a main-thread handler or posted runnables, and onClear must
 * run before initViews because it nulls the list views that initViews then finds again.
 */
package vstc.BAYI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vstc.BAYI.BaseMenuFragment;
import vstc.BAYI.activity.IHomeMainActivity;
import vstc.BAYI.adapter.RecentlyLogAdapter;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.bean.results.MsgRecordBean;
import vstc.BAYI.bean.results.MsgRecordDateBean;
import vstc.BAYI.bean.results.OfflineBean;
import vstc.BAYI.bean.results.RecentlyBean;
import vstc.BAYI.client.R;
import vstc.BAYI.net.impl.MsgCenterImpl;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.runable.MsgCenterRunnable;
import vstc.BAYI.net.runable.MsgD1Runnable;
import vstc.BAYI.net.runable.MsgPicRunnable;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.LanguageUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.PullToRefreshView;
import vstc.BAYI.widgets.ForcedLogoutDialog;
import vstc.BAYI.widgets.LoadMoreListView;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;
import vstc.BAYI.widgets.waterwave_progress.MyProgressDialog;

/**
 * Acts as its own click listener for the three month headers and as the load-more listener for all
 * three lists, telling them apart by view id.
 */
public class MeuAllAlamMessageFragment extends BaseMenuFragment implements View.OnClickListener, LoadMoreListView.OnLoadMoreListener {
    private Context cx;

    /**
     * Static, unlike the lists for the other two months, so it is shared by every instance of this
     * fragment; initViews replaces it with a new list on each view creation.
     */
    private static List<RecentlyBean> mRecentlyBeanList;

    /**
     * One list per month: the current month, the month before it, and the month two back.
     */
    private LoadMoreListView elv_timer_shaft, elv_timer_shaft2, elv_timer_shaft3;
    private LinearLayout head_view, ll_preceding_month, ll_last_month;
    private TextView tv_recently, tv_preceding_month, tv_last_month, tv_load_progress;
    private LinearLayout rl_recently;
    private RelativeLayout alarm_empty;
    private String userid;
    private PullToRefreshView pf_alam_log;

    /**
     * now is captured once, when the fragment object is built, so a fragment kept across a month
     * change still starts from the month it was created in.
     */
    Calendar ca = Calendar.getInstance();
    private Date now = ca.getTime();
    private SimpleDateFormat sf = new SimpleDateFormat("yyyyMM");

    private RecentlyLogAdapter recentlyLogAdapter;
    private List<MsgRecordBean> mMsgUidList;

    private List<RecentlyBean> mRecentlyBeanList2;
    private List<MsgRecordDateBean> mMsgDateList2;
    private List<MsgRecordBean> mMsgUidList2;
    private RecentlyLogAdapter recentlyLogAdapter2;
    private List<RecentlyBean> mRecentlyBeanList3;
    private List<MsgRecordDateBean> mMsgDateList3;
    private List<MsgRecordBean> mMsgUidList3;
    private RecentlyLogAdapter recentlyLogAdapter3;

    /**
     * Both hold 1, 2 or 3 for the active month; every assignment in this class sets them together,
     * so the checks that compare both agree.
     */
    private int adapterNum = 1;
    /**
     * Index of the day being shown within each month's date list; it grows by one for each further
     * day loaded.
     */
    private int mPage = 0, mPage2 = 0, mPage3 = 0;
    private int doneNum = 1;
    /**
     * Day records of the current month, filled by the 4098 handler case from the database.
     */
    private List<MsgRecordDateBean> mMsgDateList;
    /**
     * The yyyyMM month being requested; it starts at the current month and steps back one month
     * each time a month's days run out.
     */
    private String dateTime;
    private MyDBUtils dbUtils;
    private AllAlamMessageReciver mAllAlamMessageReciver;
    public static String ALLALAM_RECIVER_ACTION = "WSDK.NS.ALLALAMMESSAGERECIVER";
    /**
     * Makes only the first day request go straight to the network, without checking the database
     * first.
     */
    private boolean isFirstComeIn = true;
    private List<MyProgressDialog> dialogList;
    private List<String> dateTimeList;
    /**
     * True until the first refresh; it gates the cached preview, the progress ticker in
     * getAbstract and the one-shot hiding of the loading header.
     */
    private boolean isFirstLoad = true;
    private final int LOAD_PROGRESS = 24577;//加载日志进度条

    /**
     * Public static flags and counters, readable and writable from other classes; getLogFromNet
     * and the alarm receiver reset them before queuing download tasks.
     */
    public static boolean isHaveD1DoorBell = false;
    public static volatile int DownloadNum = 0;
    public static volatile int DownloadTempNum = 0;

    public static volatile int D1picNum = 0;
    public static volatile int D1picNumtemp = 0;

    private int nodataAtAll = 0;//一共多少个月没有数据

    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();

    private RefrshAdapterReciver mRefrshAdapterReciver;
    public static String ADAPTER_RECIVER_ACTION = "ADAPTER.RECIVER.ACTION";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied from
        // the container.
        View rootView = inflater.inflate(R.layout.fragment_menu_all_alam, null);
        cx = rootView.getContext();
        // Runs before initViews: on a recreated view it resets the old lists and nulls the view
        // fields, and initViews then assigns fresh ones.
        onClear();
        isFirstComeIn = true;
        // Cleared so the first broadcast after recreation is not dropped as a duplicate of a day
        // seen earlier.
        receiverDate = "";
        dateTime = sf.format(now);
        initViews(rootView);
        initValues();
        getAbstract();
        return rootView;
    }

    /**
     * Requests the log summary for dateTime; before the first refresh it also shows the day cached
     * from the last visit and starts the progress ticker.
     */
    private void getAbstract() {//获取当前月份的日志摘要
        LogTools.print("获取上个月日志getAbstract");
        // Marks that the user has opened this screen at least once.
        if (!MySharedPreferenceUtil.getBoolean(getActivity(), "isFirstIn", false)) {
            MySharedPreferenceUtil.putBoolean(getActivity(), "isFirstIn", true);
        }
        if (isFirstLoad) {
            // firstData is the first day shown last time (written in getDataFromLog); only an
            // 8-character day string is used to build a quick preview from the database.
            String tempDate = MySharedPreferenceUtil.getString(getActivity(), "firstData", "");
            if (tempDate != null && tempDate.length() == 8) {
                List<MsgCenterDeatilsBean> deatilsFirstLoadList = dbUtils.findAll2(MsgCenterDeatilsBean.class, "date", TimeStringUtils.getDateString(tempDate));
                // Only shown while the current month is active, so a later month's summary request
                // never replaces the first list's adapter with this preview.
                if (deatilsFirstLoadList != null && deatilsFirstLoadList.size() > 0 && adapterNum == 1) {
                    List<RecentlyBean> recentlyListTemp = new ArrayList<>();
                    recentlyListTemp.add(new RecentlyBean(deatilsFirstLoadList, tempDate));
                    recentlyLogAdapter = new RecentlyLogAdapter(getActivity(), recentlyListTemp);
                    elv_timer_shaft.setAdapter(recentlyLogAdapter);

                }
            }
            // Starts the self-repeating LOAD_PROGRESS message that counts the header text up to
            // 99%.
            handler.sendEmptyMessage(LOAD_PROGRESS);
        }
        // The handler is passed along so the reply can arrive as a message; case 4097 handles the
        // summary string.
        MsgCenterImpl.getInstances().gainAbstract(getActivity(), dateTime, handler);
    }

    /**
     * Resets the page indices, finds the views, labels the three month headers, creates fresh
     * lists and registers the receivers and listeners.
     */
    private void initViews(View view) {
        isFirstLoad = true;
        mPage = 0;
        mPage2 = 0;
        mPage3 = 0;
        elv_timer_shaft = (LoadMoreListView) view.findViewById(R.id.elv_timer_shaft);
        elv_timer_shaft2 = (LoadMoreListView) view.findViewById(R.id.elv_preceding_month);
        elv_timer_shaft3 = (LoadMoreListView) view.findViewById(R.id.elv_last_month);
        tv_recently = (TextView) view.findViewById(R.id.tv_recently);
        tv_preceding_month = (TextView) view.findViewById(R.id.tv_preceding_month);
        tv_last_month = (TextView) view.findViewById(R.id.tv_last_month);
        rl_recently = (LinearLayout) view.findViewById(R.id.rl_recently);
        ll_preceding_month = (LinearLayout) view.findViewById(R.id.ll_preceding_month);
        ll_last_month = (LinearLayout) view.findViewById(R.id.ll_last_month);
        alarm_empty = (RelativeLayout) view.findViewById(R.id.alarm_empty);
        // Both branches produce MM/yyyy labels for dateTime and the two months before it, each got
        // by calling getlastMonth once more.
        if (LanguageUtil.isLunarSetting()) {
            tv_recently.setText(formattingTime(dateTime));
            tv_preceding_month.setText(formattingTime(TimeStringUtils.getlastMonth(dateTime)));
            tv_last_month.setText(formattingTime(TimeStringUtils.getlastMonth(TimeStringUtils.getlastMonth(dateTime))));
        } else {
            tv_recently.setText(otherTime(dateTime));
            tv_preceding_month.setText(otherTime(TimeStringUtils.getlastMonth(dateTime)));
            tv_last_month.setText(otherTime(TimeStringUtils.getlastMonth(TimeStringUtils.getlastMonth(dateTime))));
        }

        // New lists each time; an adapter built earlier keeps a reference to the old list it was
        // given.
        mRecentlyBeanList = new ArrayList<>();
        mRecentlyBeanList2 = new ArrayList<>();
        mRecentlyBeanList3 = new ArrayList<>();
        dialogList = new ArrayList<>();
        dateTimeList = new ArrayList<>();


        // Passed to every download task that getLogFromNet queues.
        userid = MySharedPreferenceUtil.getString(getActivity(), "userid", "");
        addLoadMoreListenner();
        dbUtils = MyDBUtils.getDbUtils(getActivity());
        LogTools.print("数据库名称=" + dbUtils.getName());
        head_view = (LinearLayout) view.findViewById(R.id.head_view);
        tv_load_progress = (TextView) view.findViewById(R.id.tv_load_progress);
        // The number after the refresh text is parsed back out by the LOAD_PROGRESS case, so this
        // text must start at a plain integer followed by %.
        tv_load_progress.setText(getResources().getString(R.string.message_refresh) + "0%");
    }

    /**
     * Receivers stored in fields from an earlier view are unregistered before new ones replace
     * them, so recreating the view does not leave two copies listening.
     */
    private void addLoadMoreListenner() {
        elv_timer_shaft.setOnLoadMoreListener(this);
        elv_timer_shaft2.setOnLoadMoreListener(this);
        elv_timer_shaft3.setOnLoadMoreListener(this);

        if (mAllAlamMessageReciver != null) {
            getActivity().unregisterReceiver(mAllAlamMessageReciver);
        }
        mAllAlamMessageReciver = new AllAlamMessageReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ALLALAM_RECIVER_ACTION);
        registerLocalReceiver(mAllAlamMessageReciver, intentFilter);
        if (mRefrshAdapterReciver != null) {
            getActivity().unregisterReceiver(mRefrshAdapterReciver);
        }
        mRefrshAdapterReciver = new RefrshAdapterReciver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(ADAPTER_RECIVER_ACTION);
        registerLocalReceiver(mRefrshAdapterReciver, intentFilter2);
        tv_recently.setOnClickListener(this);
        tv_preceding_month.setOnClickListener(this);
        tv_last_month.setOnClickListener(this);

    }

    /**
     * From API 33 the not-exported flag is passed so the receiver only gets broadcasts sent from
     * this app; older versions use the two-argument call.
     */
    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onloadMore(int id) {
        // Only the list of the active month (doneNum) loads more; a scroll on any other list just
        // ends its loading footer.
        switch (id) {
            case R.id.elv_timer_shaft:
                if (doneNum == 1) {
                    // The listener is detached while loading so another scroll cannot start a
                    // second load; each loadListNData call attaches it again.
                    elv_timer_shaft.setOnLoadMoreListener(null);
                    loadList1Data();
                } else {
                    elv_timer_shaft.setLoadCompleted();
                }
                break;
            case R.id.elv_preceding_month:
                if (doneNum == 2) {
                    elv_timer_shaft2.setOnLoadMoreListener(null);
                    loadList2Data();
                } else {
                    elv_timer_shaft2.setLoadCompleted();
                }
                break;
            case R.id.elv_last_month:
                if (doneNum == 3) {
                    elv_timer_shaft3.setOnLoadMoreListener(null);
                    loadList3Data();
                } else {
                    elv_timer_shaft3.setLoadCompleted();
                }
                break;
        }
    }

    /**
     * Moves the current month to its next stored day, or, once its days are used up, switches to
     * the previous month and requests that month's summary.
     */
    private void loadList1Data() {
        if (mMsgDateList != null && doneNum == 1) {
            LogTools.print("else mMsgDateList == null || doneNum != 1");
            // The step runs later on the main thread, so the listener is attached again below
            // before this body runs.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (adapterNum == 1) {
                        if (mPage < mMsgDateList.size()) {
                            if (mMsgDateList != null) {
                                mPage++;
                                // Example: with three stored days and mPage at 0, calls load days
                                // 1 and 2, and the third call reaches 3 and switches to month 2.
                                if (mPage >= mMsgDateList.size()) {
                                    LogTools.print("获取下个月的日志");
                                    ll_preceding_month.setVisibility(View.VISIBLE);
                                    adapterNum = 2;
                                    doneNum = 2;
                                    elv_timer_shaft.setLoadCompleted();
                                    // Steps back one month; getAbstract then fetches that month's
                                    // summary, and the 4098 case fills mMsgDateList2 because
                                    // adapterNum is now 2.
                                    dateTime = TimeStringUtils.getlastMonth(dateTime);
                                    LogTools.print("下个月是=" + dateTime);
                                    getAbstract();
                                    return;
                                }
                                LogTools.print("load more......" + mPage + "---adapterNum=" + adapterNum + "---doneNum=" + doneNum);
                                LogTools.print("上拉加载=" + mMsgDateList.get(mPage).getDate());
                                getDataFromLog(mMsgDateList.get(mPage).getDate(), true);
                            } else {
                                elv_timer_shaft.setLoadCompleted();
                                ToastUtils.showToast(getActivity(), getResources().getString(R.string.message_none));
                            }
                        } else {
                            elv_timer_shaft.setLoadCompleted();
                        }
                    }
                }
            });
            elv_timer_shaft.setOnLoadMoreListener(this);
        } else {
            LogTools.print("mMsgDateList == null || doneNum != 1");
            stopRefresh();
        }
    }

    /**
     * Same stepping as loadList1Data for the second month, run at once rather than posted; when
     * its days run out it moves on to the third month.
     */
    private void loadList2Data() {
        if (mMsgDateList2 != null && doneNum == 2) {
            if (mPage2 < mMsgDateList2.size()) {
                LogTools.print("mPage2 < mMsgDateList2.size()");
                if (mMsgDateList2 != null) {
                    LogTools.print("mMsgDateList2 != null");
                    mPage2++;
                    if (mPage2 >= mMsgDateList2.size()) {
                        LogTools.print("获取下个月的日志2");
                        elv_timer_shaft2.setLoadCompleted();
                        LogTools.print("time=" + sf.format(now));
                        // Unless the current month equals the fixed value compared here, the third
                        // month's header is shown and its summary requested.
                        if (!sf.format(now).equals("201704")) {
                            ll_last_month.setVisibility(View.VISIBLE);
                            elv_timer_shaft2.setLoadCompleted();
                            adapterNum = 3;
                            doneNum = 3;

                            dateTime = TimeStringUtils.getlastMonth(dateTime);
                            getAbstract();
                        }
                        elv_timer_shaft2.setLoadCompleted();
                        stopRefresh();
                    } else {
                        LogTools.print("load more...... + mPage2");
                        LogTools.print("load more......" + mPage2 + "---adapterNum=" + adapterNum + "---doneNum=" + doneNum);
                        LogTools.print("上拉加载=" + mMsgDateList2.get(mPage2).getDate());
                        getDataFromLog(mMsgDateList2.get(mPage2).getDate(), true);
                    }
                }
            } else {
                LogTools.print("elv_timer_shaft2.setLoadCompleted();");
                elv_timer_shaft2.setLoadCompleted();
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.message_none));
            }
            elv_timer_shaft2.setOnLoadMoreListener(this);
        } else {
            LogTools.print("mMsgDateList == null || doneNum != 2");
            stopRefresh();
        }
    }

    /**
     * Steps through the third month's days; this is the last month, so running out only ends the
     * loading footer.
     */
    private void loadList3Data() {
        if (mMsgDateList3 != null && doneNum == 3) {
            if (mPage3 < mMsgDateList3.size()) {
                LogTools.print("mMsgDateList3 != null");
                if (mMsgDateList3 != null) {
                    mPage3++;
                    // The return skips the re-attach below, so a listener removed by onloadMore
                    // stays removed and the third list asks for no more.
                    if (mPage3 >= mMsgDateList3.size()) {
                        LogTools.print("获取下个月的日志");
                        stopRefresh();
                        return;
                    }
                    LogTools.print("load more......" + mPage3 + "---adapterNum=" + adapterNum + "---doneNum=" + doneNum);
                    LogTools.print("上拉加载=" + mMsgDateList3.get(mPage3).getDate());
                    getDataFromLog(mMsgDateList3.get(mPage3).getDate(), true);
                } else {
                    LogTools.printStar(1);
                }
            } else {
                elv_timer_shaft3.setLoadCompleted();
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.message_none));
            }
            elv_timer_shaft3.setOnLoadMoreListener(this);
        } else {
            LogTools.print("mMsgDateList3 == null || doneNum != 3");
            stopRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        // Each header tap toggles its own month's list and hides the other two.
        switch (view.getId()) {
            case R.id.tv_recently:
                showOrHide(1);
                break;
            case R.id.tv_preceding_month:
                showOrHide(2);
                break;
            case R.id.tv_last_month:
                showOrHide(3);
                break;
        }
    }

    @Override
    public void initValues() {
        // Shows the host activity's toolbar through its static field.
        IHomeMainActivity.ahm_toolbar_linear.setVisibility(View.VISIBLE);
        elv_timer_shaft.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView elv, View groupview, int groupPosition, long id) {
                //需要去掉默认点击事件，就加上return true 默认是false
                return false;
            }
        });
    }

    /**
     * Loads one day (a yyyyMMdd string) into the active month: from the database when stored,
     * otherwise through getLogFromNet on a first check, or by moving to the next day when even the
     * reload after a download found nothing.
     */
    private void getDataFromLog(String dateTime, boolean isFirstCheck) {
        final String temp_dateTime = dateTime;
        // Posted to the main looper, so a caller that reads isHaveD1DoorBell right after calling
        // this still sees the value from before the reset below.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                LogTools.print("获取日期=" + temp_dateTime);
                LogTools.print("转化后时间：" + TimeStringUtils.getDateString(temp_dateTime));
                isHaveD1DoorBell = false;
                // The very first request skips the database and always starts downloads, so the
                // first day shown is refreshed from the network.
                if (isFirstComeIn) {
                    LogTools.print("第一次进来对比摘要日志");
                    isFirstComeIn = !isFirstComeIn;
                    getLogFromNet(temp_dateTime);
                } else {
                    // The day string is converted by getDateString to the form stored in the date
                    // column.
                    List<MsgCenterDeatilsBean> deatilsList = dbUtils.findAll2(MsgCenterDeatilsBean.class, "date", TimeStringUtils.getDateString(temp_dateTime));
                    if (deatilsList != null && deatilsList.size() > 0) {
                        if (adapterNum == 1) {
                            mRecentlyBeanList.add(new RecentlyBean(deatilsList, temp_dateTime));
                            // Remembers the first day of the current month so the next visit can
                            // show it at once (read back in getAbstract).
                            if (mPage == 0) {
                                MySharedPreferenceUtil.putString(getActivity(), "firstData", temp_dateTime);
                            }

                        } else if (adapterNum == 2) {
                            mRecentlyBeanList2.add(new RecentlyBean(deatilsList, temp_dateTime));
                        } else if (adapterNum == 3) {
                            mRecentlyBeanList3.add(new RecentlyBean(deatilsList, temp_dateTime));
                        }
                        refreshListView();
                    } else {
                        // isFirstCheck is true on page loads and false on the broadcast after a
                        // download, so an empty day is downloaded at most once per pass before
                        // being skipped.
                        if (isFirstCheck) {
                            getLogFromNet(temp_dateTime);
                        } else {
                            if (!isFirstCheck) {//本地找不到数据，继续加载后面的日志
                                stopRefresh();
                                // Skips an empty day by loading the next one; for the first two
                                // months the header or block is also hidden.
                                if (adapterNum == 1) {
                                    nodataAtAll++;
                                    LogTools.print("这次也是没有数据的--1");
                                    rl_recently.setVisibility(View.GONE);
                                    loadList1Data();
                                } else if (adapterNum == 2) {
                                    nodataAtAll++;
                                    ll_preceding_month.setVisibility(View.GONE);
                                    LogTools.print("这次也是没有数据的--2");
                                    loadList2Data();
                                } else if (adapterNum == 3) {
                                    LogTools.print("这次也是没有数据的--3");
                                    loadList3Data();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Queues one download task per device record stored for the given day; with no records it
     * reports no data through message 4372.
     */
    public void getLogFromNet(String dateTime) {
        LogTools.print("本地数据库没有数据，即将获取网络接口");
        // Records stored for this day, each with a uid, matched on the date column.
        mMsgUidList = dbUtils.findAllOnSure(MsgRecordBean.class, "date", dateTime);
        if (mMsgUidList != null && mMsgUidList.size() > 0) {
            if (mMsgUidList != null && mMsgUidList.size() > 0) {
                // A single-thread pool runs the tasks one after another in the order queued;
                // shutdown lets queued tasks finish but accepts no more.
                ExecutorService exeService = Executors.newFixedThreadPool(1);
                DownloadNum = mMsgUidList.size();
                DownloadTempNum = 0;
                for (int i = 0; i < mMsgUidList.size(); i++) {
                    LogTools.print("download=" + mMsgUidList.get(i).toString());
                    // A uid whose first four characters are numeric gets the D1 task and sets
                    // isHaveD1DoorBell, which the alarm receiver checks to fetch pictures.
                    if (TimeStringUtils.isNumeric(mMsgUidList.get(i).getUid().substring(0, 4))) {
                        isHaveD1DoorBell = true;
                        exeService.execute(new MsgD1Runnable(userid, mMsgUidList.get(i), getActivity()));
                    } else {
                        exeService.execute(new MsgCenterRunnable(userid, mMsgUidList.get(i), getActivity()));
                    }
                }
                exeService.shutdown();
            }
        } else {
            LogTools.print("mMsgUidList=null");
            handler.sendEmptyMessage(4372);
        }
    }

    /**
     * Page 0 of each month, or the first day with entries, creates and sets a new adapter; later
     * days only notify it. Every group is expanded. If the active month holds fewer than 20
     * entries in total, the next day is loaded at once, so the list fills up before the user
     * scrolls.
     */
    private void refreshListView() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (adapterNum == 1 && doneNum == 1) {
                    // A new adapter is set for the first page or the first day in the list; later
                    // days only notify the existing adapter, which holds the same list object.
                    if (mPage == 0 || mRecentlyBeanList.size() == 1) {
                        recentlyLogAdapter = new RecentlyLogAdapter(getActivity(), mRecentlyBeanList);
                        elv_timer_shaft.setAdapter(recentlyLogAdapter);
                    } else {
                        recentlyLogAdapter.notifyDataSetChanged();
                    }
                    for (int i = 0; i < mRecentlyBeanList.size(); i++) {
                        elv_timer_shaft.expandGroup(i);
                    }
                    stopRefresh();
                    int size = 0;
                    for (int i = 0; i < mRecentlyBeanList.size(); i++) {
                        size += mRecentlyBeanList.get(i).getList().size();
                    }
                    // Example: days holding 5 and 8 entries total 13, below 20, so the next day
                    // loads; if it adds 10 the total reaches 23 and loading stops.
                    if (size < 20) {
                        loadList1Data();
                    }
                } else if (adapterNum == 2 && doneNum == 2) {
                    // Switching to the second month hides the first list so only the active
                    // month's list is shown.
                    elv_timer_shaft.setLoadCompleted();
                    elv_timer_shaft2.setLoadCompleted();
                    ll_preceding_month.setVisibility(View.VISIBLE);
                    elv_timer_shaft.setVisibility(View.GONE);
                    ll_preceding_month.setVisibility(View.VISIBLE);
                    if (mPage2 == 0 || mRecentlyBeanList2.size() == 1) {
                        recentlyLogAdapter2 = new RecentlyLogAdapter(getActivity(), mRecentlyBeanList2);
                        elv_timer_shaft2.setAdapter(recentlyLogAdapter2);
                    } else {
                        recentlyLogAdapter2.notifyDataSetChanged();
                    }
                    for (int i = 0; i < mRecentlyBeanList2.size(); i++) {
                        elv_timer_shaft2.expandGroup(i);
                    }
                    stopRefresh();
                    int size = 0;
                    for (int i = 0; i < mRecentlyBeanList2.size(); i++) {
                        size += mRecentlyBeanList2.get(i).getList().size();
                    }
                    if (size < 20) {
                        loadList2Data();
                    }
                } else if (adapterNum == 3 && doneNum == 3) {
                    // Showing the third month hides both earlier lists.
                    ll_last_month.setVisibility(View.VISIBLE);
                    elv_timer_shaft.setLoadCompleted();
                    elv_timer_shaft2.setLoadCompleted();
                    elv_timer_shaft3.setLoadCompleted();
                    elv_timer_shaft3.setVisibility(View.VISIBLE);
                    elv_timer_shaft2.setVisibility(View.GONE);
                    elv_timer_shaft.setVisibility(View.GONE);
                    if (mPage3 == 0 || mRecentlyBeanList3.size() == 1) {
                        recentlyLogAdapter3 = new RecentlyLogAdapter(getActivity(), mRecentlyBeanList3);
                        elv_timer_shaft3.setAdapter(recentlyLogAdapter3);
                    } else {
                        recentlyLogAdapter3.notifyDataSetChanged();
                    }
                    for (int i = 0; i < mRecentlyBeanList3.size(); i++) {
                        elv_timer_shaft3.expandGroup(i);
                    }
                    stopRefresh();
                    int size = 0;
                    for (int i = 0; i < mRecentlyBeanList3.size(); i++) {
                        size += mRecentlyBeanList3.get(i).getList().size();
                    }
                    if (size < 20) {
                        loadList3Data();
                    }
                }
            }
        });
        // Runs at once, before the posted refresh; only the first call hides the loading header.
        dismissLoadLayout();
    }

    /**
     * One-shot: slides the loading header out with the out_to_top animation and hides it; later
     * calls do nothing because isFirstLoad is now false.
     */
    private void dismissLoadLayout() {
        if (isFirstLoad) {
            isFirstLoad = !isFirstLoad;
            Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_top);
            head_view.startAnimation(a);
            head_view.setVisibility(View.GONE);
        }
    }

    private void showOrHide(int num) {
        if (num == 1) {
            int visibility = elv_timer_shaft.getVisibility();
            if (visibility == View.VISIBLE) {
                elv_timer_shaft.setVisibility(View.GONE);
            } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
                elv_timer_shaft.setVisibility(View.VISIBLE);
            }
            elv_timer_shaft2.setVisibility(View.GONE);
            elv_timer_shaft3.setVisibility(View.GONE);
        } else if (num == 2) {
            int visibility = elv_timer_shaft2.getVisibility();
            if (visibility == View.VISIBLE) {
                elv_timer_shaft2.setVisibility(View.GONE);
            } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
                elv_timer_shaft2.setVisibility(View.VISIBLE);
            }
            elv_timer_shaft.setVisibility(View.GONE);
            elv_timer_shaft3.setVisibility(View.GONE);
        } else if (num == 3) {
            int visibility = elv_timer_shaft3.getVisibility();
            if (visibility == View.VISIBLE) {
                elv_timer_shaft3.setVisibility(View.GONE);
            } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
                elv_timer_shaft3.setVisibility(View.VISIBLE);
            }
            elv_timer_shaft2.setVisibility(View.GONE);
            elv_timer_shaft.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration done in addLoadMoreListenner on the same activity.
        getActivity().unregisterReceiver(mAllAlamMessageReciver);
        getActivity().unregisterReceiver(mRefrshAdapterReciver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the progress ticker, which would otherwise keep rescheduling itself and writing to
        // the header text.
        handler.removeMessages(LOAD_PROGRESS);
    }

    /**
     * Resets months, pages, counters and visibility, clears the lists and drops the adapters; list
     * fields are null-checked because on first creation no views exist yet.
     */
    public void onClear() {
        nodataAtAll = 0;
        adapterNum = 1;
        doneNum = 1;
        if (elv_timer_shaft != null) {
            elv_timer_shaft.setVisibility(View.VISIBLE);
        }

        if (elv_timer_shaft2 != null) {
            elv_timer_shaft2.setVisibility(View.GONE);
        }
        if (elv_timer_shaft3 != null) {
            elv_timer_shaft3.setVisibility(View.GONE);
        }
        if (ll_preceding_month != null) {
            ll_preceding_month.setVisibility(View.GONE);
        }

        if (ll_last_month != null) {
            ll_last_month.setVisibility(View.GONE);
        }
        mPage = 0;
        // Nulled here; initViews must run before stopRefresh or any list access, or those calls
        // would hit a null view.
        elv_timer_shaft = null;
        if (mRecentlyBeanList != null) {
            mRecentlyBeanList.clear();
        }
        if (mMsgUidList != null) {
            mMsgUidList.clear();
        }
        if (mMsgDateList != null) {
            mMsgDateList.clear();
        }
        recentlyLogAdapter = null;


        mPage2 = 0;
        elv_timer_shaft2 = null;
        if (mRecentlyBeanList2 != null) {
            mRecentlyBeanList2.clear();
        }
        if (mMsgUidList2 != null) {
            mMsgUidList2.clear();
        }
        if (mMsgDateList2 != null) {
            mMsgDateList2.clear();
        }
        recentlyLogAdapter2 = null;


        mPage3 = 0;
        elv_timer_shaft3 = null;
        if (mRecentlyBeanList3 != null) {
            mRecentlyBeanList3.clear();
        }
        if (mMsgUidList3 != null) {
            mMsgUidList3.clear();
        }
        if (mMsgDateList3 != null) {
            mMsgDateList3.clear();
        }
        recentlyLogAdapter3 = null;
    }

    /**
     * Reorders a yyyyMM string into MM/yyyy by taking characters 4 to 5, a slash, then characters
     * 0 to 3; the input needs at least six characters.
     */
    public String formattingTime(String time) {
        return new StringBuffer().append(time.substring(4, 6)).append("/").append(time.substring(0, 4)).toString();
    }

    /**
     * Builds the same MM/yyyy text as formattingTime.
     */
    public String otherTime(String time) {
        return new StringBuffer().append(time.substring(4, 6)).append("/").append(time.substring(0, 4)).toString();
    }

    /**
     * Handles the broadcast that carries a day in its dateTime extra: reloads that day from the
     * database and, when a D1 device was queued, fetches the day's pictures.
     */
    public class AllAlamMessageReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String date = intent.getStringExtra("dateTime");
            LogTools.print("收到广播=" + date + "---" + TimeStringUtils.get6FormDate(date));
            // A second broadcast for the same day in a row is dropped, so one day is not added
            // twice.
            if (receiverDate.equals(date)) {
                LogTools.print("同一天的广播必须过滤");
                return;
            }
            receiverDate = date;
            LogTools.print("isHaveD1DoorBell=" + isHaveD1DoorBell);
            // isFirstCheck false means a day still missing after this reload is skipped instead of
            // downloaded again.
            getDataFromLog(date, false);

            // Still holds the value set by getLogFromNet, because getDataFromLog resets it only
            // inside its posted runnable.
            if (isHaveD1DoorBell) {
                receiverDate = date;
                LogTools.print("isHaveD1DoorBell=" + isHaveD1DoorBell);
                List<MsgCenterDeatilsBean> deatilsList = dbUtils.findAllMsgList(MsgCenterDeatilsBean.class, TimeStringUtils.get6FormDate(date));
                if (deatilsList != null && deatilsList.size() > 0) {
                    ExecutorService exeService = Executors.newFixedThreadPool(1);
                    // Set to the size of the whole list, entries skipped by the png check below
                    // included.
                    D1picNum = deatilsList.size();
                    D1picNumtemp = 0;
                    for (int i = 0; i < deatilsList.size(); i++) {
                        // Entries whose tfcard value already ends in .png get no picture task.
                        if (!(deatilsList.get(i).getTfcard()).endsWith(".png")) {
                            exeService.execute(new MsgPicRunnable(date, deatilsList.get(i), 0, context));
                        }
                    }
                    exeService.shutdown();
                }
            }
        }
    }

    /**
     * Last day handled by the alarm receiver; reset in onCreateView.
     */
    private String receiverDate = "";
    /**
     * Built with no looper argument, so it is bound to the thread that creates the fragment, which
     * runs all cases on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A null reply ends loading; the literal {} counts as a month with no data.
                case 4097://日志摘要返回
                    if ((String) msg.obj != null) {
                        LogTools.print("获取日志列表数据成功");
                        if (((String) msg.obj).equals("{}")) {
                            handler.sendEmptyMessage(4372);
                            return;
                        }
                        // Hands the summary on to be stored; case 4098 runs next with a boolean
                        // result.
                        MsgCenterImpl.getInstances().getData(getActivity(), dateTime, (String) msg.obj, handler);
                    } else {
                        LogTools.print("获取日志列表数据失败");
                        stopRefresh();
                    }
                    break;
                // Ends loading and, for the current month only, swaps the recent block for the
                // empty view.
                case 4372://没有日志数据
                    stopRefresh();
                    if (adapterNum == 1) {
                        rl_recently.setVisibility(View.GONE);
                        alarm_empty.setVisibility(View.VISIBLE);
                    }
                    dismissLoadLayout();
                    break;
                case 4098://日志日期列表已存入数据库
                    // On success the active month's day records are read from the database for
                    // dateTime and appended to its date list, then its current page's day is
                    // loaded.
                    if ((boolean) msg.obj) {
                        LogTools.print("获取getdata()数据成功");
                        if (mMsgDateList == null) {
                            mMsgDateList = new ArrayList<>();
                        }
                        if (mMsgDateList2 == null) {
                            mMsgDateList2 = new ArrayList<>();
                        }
                        if (mMsgDateList3 == null) {
                            mMsgDateList3 = new ArrayList<>();
                        }
                        LogTools.print("*******=dateTime=" + dateTime);
                        // Rows of MsgRecordDateBean whose date column matches dateTime; the
                        // boolean argument is passed as given.
                        List<MsgRecordDateBean> tempRecordList = dbUtils.findAll(MsgRecordDateBean.class, "date", true, dateTime);
                        if (tempRecordList != null && tempRecordList.size() > 0) {
                            for (int i = 0; i < tempRecordList.size(); i++) {
                                LogTools.print("tempRecordList=" + tempRecordList.get(i).toString());
                            }
                            if (adapterNum == 1) {
                                mMsgDateList.addAll(tempRecordList);
                                // Loads the day at the current page index, which is 0 when a month
                                // has just started.
                                if (mMsgDateList.get(mPage) != null) {
                                    getDataFromLog(mMsgDateList.get(mPage).getDate(), true);
                                } else {
                                    LogTools.print("这个月一条数据也没有");
                                    dismissLoadLayout();
                                }
                            } else if (adapterNum == 2) {
                                mMsgDateList2.addAll(tempRecordList);
                                if (mMsgDateList2.get(mPage2) != null) {
                                    getDataFromLog(mMsgDateList2.get(mPage2).getDate(), true);
                                } else {
                                    LogTools.print("这个月一条数据也没有");
                                }
                            } else if (adapterNum == 3) {
                                mMsgDateList3.addAll(tempRecordList);
                                if (mMsgDateList3.get(mPage3) != null) {
                                    getDataFromLog(mMsgDateList3.get(mPage3).getDate(), true);
                                } else {
                                    handler.sendEmptyMessage(4372);
                                    LogTools.print("这个月一条数据也没有");
                                }
                            }
                        } else {
                            // No stored days for this month: the third-month header is hidden and,
                            // for the current month, the empty view is shown.
                            LogTools.print("--000---***---");
                            ll_last_month.setVisibility(View.GONE);
                            if (adapterNum == 1) {
                                alarm_empty.setVisibility(View.VISIBLE);
                            }
                            handler.sendEmptyMessage(4372);
                        }
                    } else {
                        LogTools.print("获取getdata()数据失败，肯定是数据返回异常了");
                        handler.sendEmptyMessage(4372);
                        dismissLoadLayout();
                    }
                    break;
                // Parses the number out of the header text and raises it by 1 every 300 ms until
                // 99, so the count from 0 takes 99 steps, about 30 seconds.
                case LOAD_PROGRESS:
                    String tempString = tv_load_progress.getText().toString()
                            .replace(getResources().getString(R.string.message_refresh), "").replace("%", "");
                    int tempInt = Integer.valueOf(tempString);
                    if (tempInt < 99) {
                        tv_load_progress.setText(getResources().getString(R.string.message_refresh) + (tempInt + 1) + "%");
                        handler.sendEmptyMessageDelayed(LOAD_PROGRESS, 300);
                    }
                    break;
                // Shows the forced-logout dialog with the last time and client name from the
                // OfflineBean.
                case 4373://被强制下线
                    if (msg.obj != null) {
                        OfflineBean bean = (OfflineBean) msg.obj;
                        new ForcedLogoutDialog(getActivity()).showDialog(bean.getLast_time(), bean.getClient_name());
                    }
                    break;
            }
        }
    };

    /**
     * Ends the loading footer on the active month's list only.
     */
    public void stopRefresh() {
        if (adapterNum == 1) {
            elv_timer_shaft.setLoadCompleted();
        } else if (adapterNum == 2) {
            elv_timer_shaft2.setLoadCompleted();
        } else if (adapterNum == 3) {
            elv_timer_shaft3.setLoadCompleted();
        }
    }

    private void delete(String date) {
    }

    /**
     * On a refresh broadcast, notifies the active month's adapter after 300 ms, if that adapter
     * exists.
     */
    public class RefrshAdapterReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogTools.print("刷新界面*************************");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapterNum == 1 && recentlyLogAdapter != null) {
                        recentlyLogAdapter.notifyDataSetChanged();
                    } else if (adapterNum == 2 && recentlyLogAdapter2 != null) {
                        recentlyLogAdapter2.notifyDataSetChanged();
                    } else if (adapterNum == 3 && recentlyLogAdapter3 != null) {
                        recentlyLogAdapter3.notifyDataSetChanged();
                    }
                }
            }, 300);

        }
    }
}
