/*
 * Hosts a scalable recording time bar (RecordSliderView) with two zoom-hint animations, and
 * forwards cursor movement to the Activity it is attached to. onAttach requires that Activity to
 * implement MyTimeListener. onCreateView inflates the bar and opens a 7-day window. setListdata,
 * which must come after onCreateView because it uses the bar directly, posts work to the main
 * thread that refits the bar around the recordings. It then registers the move, scale and touch
 * listeners. A pinch direction picks which zoom image animates, and the image is hidden again one
 * second after scaling ends.
 */
package vstc.BAYI.widgets.scalabletimebarview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.List;

import vstc.BAYI.client.R;
import vstc.BAYI.utilss.LogTools;

public class TimeFragment extends Fragment {
    private RecordSliderView my_timebar_view;//自定义时间轴
    /**
     * Number of days covered by the initial window built in initTimeBar.
     */
    private int recordDays = 7;
    private static long ONE_MINUTE_IN_MS = 60 * 1000;
    private static long ONE_HOUR_IN_MS = ONE_MINUTE_IN_MS * 60;
    private static long ONE_DAY_IN_MS = ONE_HOUR_IN_MS * 24;
    private View mView;
    private List<RecordAlarmTimeSegment> recordDataList;//记录时间数据
    /**
     * Taken when the fragment object is created, not when its view is, so initTimeBar anchors the
     * window to that moment.
     */
    private long currentRealDateTime = System.currentTimeMillis();
    private SimpleDateFormat zeroTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private ImageView zooin_image, zooout_image;
    private AnimationDrawable anim_in, anim_out;

    /**
     * 注册一个moveTime事件的回调接口，这是一个成员变量
     */
    public MyTimeListener myListener;
    /**
     * Set by each onBarMove, so the next move can tell its direction by comparing against it.
     */
    private long tempCourse;
    private TimeObject object;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_time, container, false);

        my_timebar_view = (RecordSliderView) mView.findViewById(R.id.fragment_timebar_view);
        zooin_image = (ImageView) mView.findViewById(R.id.zooin_image);
        zooout_image = (ImageView) mView.findViewById(R.id.zooout_image);

        // The layout must give both images an AnimationDrawable background, or these casts throw
        // ClassCastException.
        anim_in = (AnimationDrawable) zooin_image.getBackground();
        anim_out = (AnimationDrawable) zooout_image.getBackground();

        initTimeBar();
        return mView;
    }

    /**
     * The list must be non-empty and ordered by time, because the first element gives the start
     * and the last the end; an empty list throws IndexOutOfBoundsException inside the posted
     * runnable.
     */
    public void setListdata(final List<RecordAlarmTimeSegment> DataList) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                recordDataList = DataList;
                // Pads two hours on each side of the recordings: data from 10:00 to 15:00 gives a
                // bar from 08:00 to 17:00, with l1 passed both as the end and as the third
                // argument.
                long l1 = recordDataList.get(recordDataList.size() - 1).getEndTimeInMillisecond() + 2 * ONE_HOUR_IN_MS;
                long l2 = recordDataList.get(0).getStartTimeInMillisecond() - 2 * ONE_HOUR_IN_MS;
                my_timebar_view.initTimebarLengthAndPosition(l2, l1, l1);
                my_timebar_view.setRecordDataExistTimeClipsList(recordDataList);
                if (indexTime != 0) {
                    my_timebar_view.setCurrentTimeInMillisecond(indexTime);
                }
                my_timebar_view.setMiddleCursorVisible(false);
            }
        });


        // Delayed 200 ms on the same main looper, so the zoom step runs after the range and data
        // set by the post above.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                my_timebar_view.scaleByPressingButton(true);
            }
        }, 200);
        my_timebar_view.setOnBarMoveListener(new RecordSliderView.OnBarMoveListener() {
            @Override
            public void onBarMove(long arg0, long arg1, long middleTime) {
                // A larger middle time than the previous move reports isleft false, otherwise
                // true; because tempMiddleTime starts at 0, the first move always reports false.
                if (middleTime > tempMiddleTime) {
                    // myListener is used here without a null check, so this relies on the fragment
                    // still being attached.
                    myListener.showTimeDialog(middleTime, false);
                } else {
                    myListener.showTimeDialog(middleTime, true);
                }
                // 2 * 60 * 60 * 1000 = 7,200,000 ms; a jump of more than that is only logged.
                if (Math.abs(middleTime - tempMiddleTime) > 2 * 60 * 60 * 1000) {
                    LogTools.print("拖动超过2小时");
                }
                tempMiddleTime = middleTime;
                // Only exact equality with a bar edge triggers slide2Left or slide2Right.
                if (middleTime == my_timebar_view.getMostLeftTimeInMillisecond()) {
                    myListener.slide2Left();
                } else if (middleTime == my_timebar_view.getMostRightTimeInMillisecond()) {
                    myListener.slide2Right();
                }
            }

            @Override
            public void OnBarMoveFinish(long arg0, long arg1, long middleTime) {
                if (myListener != null) {
                    // Removes the default time zone's offset before handing the time to the host:
                    // in GMT+08:00 this subtracts 28,800,000 ms.
                    myListener.showTime(middleTime - TimeStringUtils.getTimeX());
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 100);

                }
            }
        });
        my_timebar_view.setOnBarScaledListener(new RecordSliderView.OnBarScaledListener() {
            @Override
            public void onBarScaled(long startTime, long endTime, long middleTime) {


            }

            @Override
            public void onBarScaleFinish(long startTime, long endTime, long middleTime) {
                // Waits 1000 ms after scaling ends, then stops whichever zoom animation is still
                // running and hides its image.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    public void run() {
                        if (anim_in != null) {
                            if (anim_in.isRunning()) {
                                zooin_image.setVisibility(View.GONE);
                                anim_in.stop();
                            }
                        }
                        if (anim_out != null) {
                            if (anim_out.isRunning()) {
                                zooout_image.setVisibility(View.GONE);
                                anim_out.stop();
                            }
                        }
                    }
                }, 1000);
            }


        });
        setOnTouchListener();
    }

    /**
     * Distance in pixels between the first two pointers when the second finger went down.
     */
    private double nLenStart = 00;

    private void setOnTouchListener() {
        my_timebar_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int pointerCount = event.getPointerCount();
                int action = event.getAction();
                // Masking removes the pointer index bits, so the second finger's down and up match
                // these cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Only a second finger arriving, not a third, starts a new pinch
                        // measurement.
                        if (2 == pointerCount) {
                            for (int i = 0; i < pointerCount; i++) {
                                float x = event.getX(i);
                                float y = event.getY(i);
                                Point point = new Point((int) x, (int) y);
                            }
                            int x = Math.abs((int) event.getX(0) - (int) event.getX(1));
                            int y = Math.abs((int) event.getY(0) - (int) event.getY(1));
                            double lenght = Math.sqrt(x * x + y * y);
                            nLenStart = lenght;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // On ACTION_POINTER_UP the count still includes the lifting finger, so 2
                        // means a two-finger pinch is ending.
                        if (2 == pointerCount) {
                            for (int i = 0; i < pointerCount; i++) {
                                float x = event.getX(i);
                                float y = event.getY(i);
                                Point point = new Point((int) x, (int) y);
                            }
                            int x = Math.abs((int) event.getX(0) - (int) event.getX(1));
                            int y = Math.abs((int) event.getY(0) - (int) event.getY(1));
                            double lenght = Math.sqrt(x * x + y * y);
                            double nLenEnd = lenght;
                            // A spread from 100 px to 300 px starts the zoom-out image; an equal
                            // or smaller distance starts the zoom-in image.
                            if (nLenEnd > nLenStart) {
                                anim_out.start();
                                zooout_image.setVisibility(View.VISIBLE);
                            } else {
                                anim_in.start();
                                zooin_image.setVisibility(View.VISIBLE);
                            }

                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the bar still runs its own touch
                // handling and pinch scaling.
                return false;
            }
        });
    }

    private long tempMiddleTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //当前fragment从Activity重写回调接口中获得引用  否则不知道回调给谁
        if (context instanceof MyTimeListener) {
            myListener = (MyTimeListener) context;
        } else {
            // Fails fast when the host cannot receive callbacks, because the move listener calls
            // myListener directly.
            throw new RuntimeException(context.toString() + " must implement MyTimeListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach, so the OnBarMoveFinish check skips calls to a detached host.
        myListener = null;

    }

    private long indexTime = 0;

    /**
     * 回调接口
     */
    public interface MyTimeListener {
        void showTime(long time);

        void showTimeDialog(long time, boolean isleft);

        void slide2Left();

        void slide2Right();
    }

    /**
     * Does nothing before onCreateView has created the bar.
     */
    public void go(long time) {
        LogTools.print("go to time=" + TimeStringUtils.getDateFormat(time));
        if (my_timebar_view != null) {
            my_timebar_view.setCurrentTimeInMillisecond(time);
        }
    }

    /**
     * Moves the bar's current time forward by 1000 ms; returns quietly when the view does not
     * exist yet.
     */
    public void addSecnd() {
        if (my_timebar_view == null) {
            return;
        }
        long i = my_timebar_view.getCurrentTimeInMillisecond();
        my_timebar_view.setCurrentTimeInMillisecond(i + 1000);
    }

    /**
     * Unlike go and addSecnd, this has no null check, so it must only be called after
     * onCreateView.
     */
    public long getMillin() {
        return my_timebar_view.getCurrentTimeInMillisecond();
    }

    public void initTimeBar() {
        // The window ends 3 hours after currentRealDateTime and starts 7 × 86,400,000 =
        // 604,800,000 ms earlier, with the position set to its end.
        long final_end = currentRealDateTime + 3 * ONE_HOUR_IN_MS;
        long final_start = final_end - recordDays * ONE_DAY_IN_MS;
        my_timebar_view.initTimebarLengthAndPosition(final_start, final_end, final_end);
        my_timebar_view.refresh();
    }
}
