/*
 * Shows a bottom-anchored dialog that lists one day's playback recordings through
 * CalendarDateAdapter, with left and right arrows that step through the day keys in groupList and
 * load each day's list from childMap. showDialog comes first: it stores the camera details and
 * data, resets navigation state and derives currentIndex and the arrow states from where the given
 * date sits in groupList. A fling that scrolls down the list switches to a full-screen mode in
 * which the left arrow acts as a back control. Pressing it restores the 400dp bottom layout and
 * the arrow states kept in leftArrowFlag, rightArrowFlag and arrowFlag, which refreshArrow updates
 * after each arrow step.
 */
package vstc.BAYI.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import vstc.BAYI.adapter.CalendarDateAdapter;
import vstc.BAYI.bean.PlayBackBean;
import vstc.BAYI.client.R;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.utils.DisplayUtils;
import vstc.BAYI.utils.ScreenUtils;

/**
 * 自定义dialog，回放录像，滑动到日期列表的ListView显示日期
 * 调用showDialog 即可
 *
 */
public class CalendarDateDialog extends Dialog implements View.OnClickListener ,CustomProgressDialog.OnTimeOutListener {
    private static final String TAG = "CalendarDateDialog";
    private Context mContext;
    private ImageView dd_cancel_iv;//取消按钮
    private ImageView dc_leftarrow_iv;//左箭头
    private ImageView dc_rightarrow_iv;//右箭头
    private ListView dd_listview;//显示所有的录像列表
    private TextView dc_title_time_iv;//当前日期标题
    private RelativeLayout dd_top_relative,dcd_whole_relative;
    private View dd_line;
    /**
     * True while the full-screen layout is shown; it switches the left arrow from day navigation
     * to restoring the compact layout.
     */
    private boolean fullFlag = false;//设置当listview滑动的时候全屏的标志位
    /**
     * True only during a fling, so slow touch scrolling never enters full-screen mode.
     */
    private boolean scrollFlag = false;//listview是否处于快速滑动状态
    /**
     * Compared with the first visible row to tell the scroll direction; showDialog does not reset
     * it.
     */
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置
    private CalendarDateAdapter calendarDateAdapter;
    /**
     * Day keys in yyyyMMdd form, compared with format1 output; the left arrow moves toward the end
     * of this list and the right arrow toward index 0.
     */
    private ArrayList<String> groupList;
    /**
     * Recordings per day key; the arrows look the chosen key up here.
     */
    private Map<String, ArrayList<PlayBackBean>> childMap;
    /**
     * Recordings of the day last reached with an arrow; it keeps its previous list if no childMap
     * key matches.
     */
    private ArrayList<PlayBackBean> clickData;
    private String currentData;
    private SimpleDateFormat format;
    private SimpleDateFormat format1;
    private String cameraUser;
	private String cameraPwd;
    private String cameraName;
    private ArrayList<PlayBackBean> currentMapValue;
    /**
     * Position of the shown day in groupList, or -1 when the date given to showDialog is not in
     * it.
     */
    private int currentIndex = -1;
    /**
     * True when the left arrow should be gray and disabled in compact mode; read when leaving
     * full-screen mode.
     */
    private boolean leftArrowFlag = false;
    /**
     * Same as leftArrowFlag, for the right arrow.
     */
    private boolean rightArrowFlag = false;
    private ArrayList<PlayBackBean> currentHashMap;
    /**
     * True when both arrows should be enabled; when leaving full-screen mode it overrides the two
     * flags above.
     */
    private boolean arrowFlag = false;
    public CalendarDateDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_calendardate);

        initViews();
        initValues();
        initListeners();

        // Anchors the window at the bottom centre with the calendardatedialogAnim animation style.
        Window window = getWindow();
        window.setWindowAnimations(R.style.calendardatedialogAnim);  //添加动画
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);  //此处设置dialog显示的位置为底部居中
        WindowManager.LayoutParams  wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.alpha = 1.0f;   //这句就是设置dialog透明度的
        setCanceledOnTouchOutside(false);

    }

    private void initViews() {
        dd_cancel_iv = (ImageView) findViewById(R.id.dd_cancel_iv);
        dc_leftarrow_iv = (ImageView) findViewById(R.id.dc_leftarrow_iv);
        dc_rightarrow_iv = (ImageView) findViewById(R.id.dc_rightarrow_iv);
        dd_listview = (ListView) findViewById(R.id.dd_listview);
        dc_title_time_iv = (TextView) findViewById(R.id.dc_title_time_iv);
        dd_line = findViewById(R.id.dd_line);
        dd_top_relative = (RelativeLayout) findViewById(R.id.dd_top_relative);
        dcd_whole_relative = (RelativeLayout) findViewById(R.id.dcd_whole_relative);

    }

    private void initValues() {
        // format builds the title that showDialog shows; format1 builds the yyyyMMdd key that is
        // compared with groupList entries.
        format = new SimpleDateFormat("MM月dd日");
        format1 = new SimpleDateFormat("yyyyMMdd");

    }

    private void initListeners() {
        dd_cancel_iv.setOnClickListener(this);
        dc_leftarrow_iv.setOnClickListener(this);
        dc_rightarrow_iv.setOnClickListener(this);
        dd_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag =false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only flings change the layout; during touch scrolling or at rest this returns
                // without updating lastVisibleItemPosition.
                if(!scrollFlag){
                    return;
                }
                // A higher first visible row means the list moved down. This enters full-screen
                // mode: the left arrow becomes a white, enabled back control, the right arrow,
                // divider and cancel icon are hidden, and the container takes the whole screen
                // size.
                if(firstVisibleItem > lastVisibleItemPosition){
                    fullFlag = true;
                    dc_leftarrow_iv.setImageResource(R.drawable.ic_leftarrow_white);
                    dc_leftarrow_iv.setEnabled(true);
                    dc_rightarrow_iv.setVisibility(View.GONE);
                    dc_title_time_iv.setTextColor(Color.WHITE);
                    dc_title_time_iv.setTextSize(18);
                    dd_top_relative.setBackgroundResource(R.drawable.app_title_background);
                    dd_line.setVisibility(View.GONE);
                    dd_cancel_iv.setVisibility(View.GONE);
                    //屏幕宽度
                    int screenWidth = ScreenUtils.getScreenWidth(mContext);
                    //屏幕高度
                    int screenHeight = ScreenUtils.getScreenHeight(mContext);
                    FrameLayout.LayoutParams params6=new FrameLayout.LayoutParams(screenWidth,screenHeight);
                    dcd_whole_relative.setLayoutParams(params6);
                    dd_cancel_iv.setVisibility(View.GONE);
                }else if(firstVisibleItem < lastVisibleItemPosition){

                }else {
                    // 未滑动不刷新数据
                    return;
                }
                lastVisibleItemPosition = firstVisibleItem;
            }
        });

    }
    public void cancelDialog() {
        if(this.isShowing()){
            this.cancel();
        }
    }

    /**
     * Shows the dialog with currentHashMap as the recordings for currentData and keeps childMap
     * and groupList for arrow navigation; the camera user, password and name go to every
     * CalendarDateAdapter built here and by the arrows.
     */
    public void showDialog(Date currentData ,ArrayList<PlayBackBean> currentHashMap ,String cameraUser,String cameraPwd,String cameraName,Map<String, ArrayList<PlayBackBean>> childMap,ArrayList<String> groupList) {
        this.show();
        //获取到当前的数据
        this.currentHashMap = currentHashMap;
        this.childMap = childMap;
        this.groupList = groupList;
        this.cameraUser = cameraUser;
        this.cameraPwd = cameraPwd;
        this.cameraName = cameraName;
        // If full-screen mode is left over from an earlier showing, the left-arrow handler
        // restores the compact layout first; this runs before the flags are reset, so it uses the
        // earlier arrow states, which are recomputed below.
        if(fullFlag){
            onClick(dc_leftarrow_iv);
        }
        leftArrowFlag = false;
        rightArrowFlag = false;
        arrowFlag = false;
        currentIndex = -1;
        dc_title_time_iv.setText(format.format(currentData));
        Log.d("currentHashMap","CalendarDateDialog:" +currentHashMap);
        calendarDateAdapter = new CalendarDateAdapter(mContext,currentHashMap,cameraUser,cameraPwd,cameraName);
        dd_listview.setAdapter(calendarDateAdapter);
        calendarDateAdapter.notifyDataSetChanged();
        //根据当前日期在列表中的位置设置箭头状态
        if(this.groupList != null && this.groupList.size() == 1){
            dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
            dc_leftarrow_iv.setEnabled(false);
            dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
            dc_rightarrow_iv.setEnabled(false);
            leftArrowFlag = true;
            rightArrowFlag = true;
        }else {
            if(this.groupList.size() > 0){
                String currentData1 = format1.format(currentData);
                // With three keys, a date matching the last key grays the left arrow and one
                // matching index 0 grays the right arrow. A date matching index 1 enables both and
                // sets arrowFlag. If groupList is empty no arrow state changes here.
                if(this.groupList.get(this.groupList.size() - 1).equals(format1.format(currentData))){
                    dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                    dc_leftarrow_iv.setEnabled(false);
                    dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    dc_rightarrow_iv.setEnabled(true);
                    leftArrowFlag = true;
                }else if(this.groupList.get(0).equals(format1.format(currentData))){
                    dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    dc_leftarrow_iv.setEnabled(true);
                    dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                    dc_rightarrow_iv.setEnabled(false);
                    rightArrowFlag = true;
                }else {
                    dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    dc_leftarrow_iv.setEnabled(true);
                    dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    dc_rightarrow_iv.setEnabled(true);
                    arrowFlag = true;
                }
            }
            // If the date matches no key, currentIndex stays -1, and a left click then loads the
            // entry at index 0.
            for(int i=0 ;i<this.groupList.size();i++){
                if(this.groupList.get(i).equals(format1.format(currentData))){
                    currentIndex = i;
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.dd_cancel_iv:
               cancelDialog();
               break;
           case R.id.dc_leftarrow_iv:
               // In full-screen mode the left arrow acts as back: it restores the arrow looks from
               // the saved flags, the gray 16sp title, the white header, the divider and cancel
               // icon, and a 400dp container anchored at the bottom.
               if(fullFlag){
                   fullFlag = false;
                   if(leftArrowFlag){
                       dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                       dc_leftarrow_iv.setEnabled(false);
                   }else {
                       dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                       dc_leftarrow_iv.setEnabled(true);
                   }

                   if(rightArrowFlag){
                       dc_rightarrow_iv.setVisibility(View.VISIBLE);
                       dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                       dc_rightarrow_iv.setEnabled(false);
                   }else {
                       dc_rightarrow_iv.setVisibility(View.VISIBLE);
                       dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                       dc_rightarrow_iv.setEnabled(true);
                   }
                   // Applied after the two flags above, so arrowFlag wins and both arrows end up
                   // enabled.
                   if(arrowFlag){
                       dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                       dc_leftarrow_iv.setEnabled(true);
                       dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                       dc_rightarrow_iv.setEnabled(true);
                   }
                   dc_title_time_iv.setTextColor(Color.GRAY);
                   dc_title_time_iv.setTextSize(16);
                   dd_top_relative.setBackgroundColor(Color.WHITE);
                   dd_line.setVisibility(View.VISIBLE);
                   dd_cancel_iv.setVisibility(View.VISIBLE);
                   dd_cancel_iv.setVisibility(View.VISIBLE);
                   //屏幕宽度
                   int screenWidth = ScreenUtils.getScreenWidth(mContext);
                   //弹窗高度
                   int screenHeight = DisplayUtils.dip2px(mContext ,400);
                   FrameLayout.LayoutParams params6=new FrameLayout.LayoutParams(screenWidth,screenHeight);
                   params6.gravity= Gravity.BOTTOM;
                   dcd_whole_relative.setLayoutParams(params6);
               }else {
                   // Steps one entry toward the end of groupList; in a yyyyMMdd key,
                   // substring(4,6) is the month and substring(6) is the day, and these build the
                   // title.
                   String currentData = groupList.get(currentIndex+1);
                   dc_title_time_iv.setText(currentData.substring(4,6) + "月" +currentData.substring(6)+ "日");

                   // Scans every entry and keeps the last key equal to the day; with no match,
                   // clickData keeps its previous list.
                   for (Map.Entry<String, ArrayList<PlayBackBean>> entry : childMap.entrySet()) {
                       String key = entry.getKey();
                       if (currentData.equals(key)){
                           clickData = entry.getValue();
                       }
                   }
                   calendarDateAdapter = new CalendarDateAdapter(mContext,clickData,cameraUser,cameraPwd,cameraName);
                   dd_listview.setAdapter(calendarDateAdapter);
                   calendarDateAdapter.notifyDataSetChanged();
                   // currentIndex advances only after the new list is installed, and refreshArrow
                   // then derives the arrow states from it.
                   currentIndex ++ ;
                   refreshArrow();
               }
               break;
           case R.id.dc_rightarrow_iv:
                   // Steps one entry toward index 0, mirroring the non-full-screen branch of the
                   // left arrow.
                   String currentData1 = groupList.get(currentIndex - 1 );
                   dc_title_time_iv.setText(currentData1.substring(4,6) + "月" +currentData1.substring(6)+ "日");
                   for (Map.Entry<String, ArrayList<PlayBackBean>> entry : childMap.entrySet()) {
                       String key = entry.getKey();
                       if (currentData1.equals(key)){
                           clickData = entry.getValue();
                       }
                   }
                   calendarDateAdapter = new CalendarDateAdapter(mContext,clickData,cameraUser,cameraPwd,cameraName);
                   dd_listview.setAdapter(calendarDateAdapter);
                   calendarDateAdapter.notifyDataSetChanged();
                   currentIndex -- ;

               refreshArrow();
               break;
       }
    }

    /**
     * Sets arrow looks and flags from currentIndex: index 0 disables the right arrow, the last
     * index disables the left one, and any other index enables both. With five keys, index 4 sets
     * leftArrowFlag and index 2 sets arrowFlag.
     */
    private void refreshArrow() {
        if(currentIndex == 0){
            dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
            dc_leftarrow_iv.setEnabled(true);
            dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
            dc_rightarrow_iv.setEnabled(false);
            leftArrowFlag = false;
            rightArrowFlag = true;
            arrowFlag = false;
        }else if(currentIndex == groupList.size() - 1){
            dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
            dc_leftarrow_iv.setEnabled(false);
            dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
            dc_rightarrow_iv.setEnabled(true);
            leftArrowFlag = true;
            rightArrowFlag = false;
            arrowFlag = false;
        }else {
            dc_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
            dc_leftarrow_iv.setEnabled(true);
            dc_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
            dc_rightarrow_iv.setEnabled(true);
            arrowFlag = true;
        }
    }

    /**
     * Required by CustomProgressDialog.OnTimeOutListener; a timeout does nothing here.
     */
    @Override
    public void onTimeOut(Dialog dialog) {

    }
}
