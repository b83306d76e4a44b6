/*
 * Maps times to x positions with current fixed at the middle of the view and span milliseconds
 * across the full width, so the left edge is current - span/2. A one-finger drag changes current,
 * clamped to mostLeft..mostRight once that range is set. Pinching and the zoom buttons change
 * span, clamped to 10 minutes..48 hours. Each change calls invalidate, and onDraw repaints the
 * clip blocks, the ticks aligned to local wall-clock time and the middle cursor. Listeners receive
 * the screen's left time, right time and current after every change.
 */
package vstc.BAYI.widgets.scalabletimebarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import vstc.BAYI.client.R;

/**
 * Time bar of recordings: the recorded clips as blocks on a scale of hours and minutes, the
 * current time under the middle line. Dragging moves the time (within the bar's bounds), pinching
 * or scaleByPressingButton changes how much time the width shows. Times are those of the clips
 * (shifted by TimeStringUtils.TimeX_Value); the labels show them as wall-clock time.
 */
public class RecordSliderView extends View {

    public interface OnBarMoveListener {
        void onBarMove(long screenLeftTime, long screenRightTime, long currentTime);

        void OnBarMoveFinish(long screenLeftTime, long screenRightTime, long currentTime);
    }

    public interface OnBarScaledListener {
        void onBarScaled(long screenLeftTime, long screenRightTime, long currentTime);

        void onBarScaleFinish(long screenLeftTime, long screenRightTime, long currentTime);
    }

    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE;
    private static final long MIN_SPAN = 10 * MINUTE, MAX_SPAN = 48 * HOUR;
    /**
     * Tick spacings, smallest first; onDraw takes the first one that spans at least 80dp and falls
     * back to 12 hours.
     */
    private static final long[] TICKS = { MINUTE, 5 * MINUTE, 10 * MINUTE, 30 * MINUTE, HOUR, 2 * HOUR, 6 * HOUR, 12 * HOUR };

    /**
     * These are the bar bounds and the time under the middle line; until mostRight is set above
     * mostLeft, clamp returns times unchanged.
     */
    private long mostLeft, mostRight, current;
    /** The time the whole width shows. */
    private long span = 2 * HOUR;
    private List<RecordAlarmTimeSegment> clips = new ArrayList<>();
    private boolean middleCursorVisible = true;
    private OnBarMoveListener moveListener;
    private OnBarScaledListener scaledListener;
    private final Paint clipPaint = new Paint(), linePaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG), textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat hm = new SimpleDateFormat("HH:mm"), full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final ScaleGestureDetector scaleDetector;
    private final float density;
    private float lastX;
    /**
     * moved records a real drag in this gesture, so OnBarMoveFinish fires only after one; scaling
     * blocks dragging from the moment a pinch begins until the next ACTION_DOWN.
     */
    private boolean moved, scaling;

    public RecordSliderView(Context context) {
        this(context, null);
    }

    public RecordSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        clipPaint.setColor(getResources().getColor(R.color.c7_record));
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(density);
        cursorPaint.setColor(getResources().getColor(R.color.c7_cursor));
        cursorPaint.setStrokeWidth(2 * density);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Spreading the fingers gives a factor above 1 and so a shorter span (zoom in): a
                // factor of 2 on 2 hours gives 1 hour.
                setSpan((long) (span / detector.getScaleFactor()));
                if (scaledListener != null) {
                    scaledListener.onBarScaled(getScreenLeftTime(), getScreenRightTime(), current);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (scaledListener != null) {
                    scaledListener.onBarScaleFinish(getScreenLeftTime(), getScreenRightTime(), current);
                }
            }
        });
    }

    /** The bar runs from start to end; the middle line stands at current. */
    public void initTimebarLengthAndPosition(long start, long end, long current) {
        mostLeft = start;
        mostRight = end;
        // The bounds are stored first so that this clamp uses the new range.
        this.current = clamp(current);
        invalidate();
    }

    public void setRecordDataExistTimeClipsList(List<RecordAlarmTimeSegment> list) {
        // A null list becomes an empty one so onDraw can always iterate; a given list is kept by
        // reference, so later changes to it show on the next draw.
        clips = list == null ? new ArrayList<RecordAlarmTimeSegment>() : list;
        invalidate();
    }

    public void setCurrentTimeInMillisecond(long time) {
        current = clamp(time);
        invalidate();
    }

    public long getCurrentTimeInMillisecond() {
        return current;
    }

    public long getMostLeftTimeInMillisecond() {
        return mostLeft;
    }

    public long getMostRightTimeInMillisecond() {
        return mostRight;
    }

    public long getScreenLeftTime() {
        // The edges are half a span either side of current and are not clamped, so near a bound an
        // edge can lie outside the bar.
        return current - span / 2;
    }

    public long getScreenRightTime() {
        return current + span / 2;
    }

    /** Whether the time under the middle line is written above it. */
    public void setMiddleCursorVisible(boolean visible) {
        middleCursorVisible = visible;
        invalidate();
    }

    /** Zooming in halves the time the width shows, zooming out doubles it. */
    public void scaleByPressingButton(boolean zoomIn) {
        // Halving or doubling goes through the clamp: 15 minutes zoomed in becomes 10 minutes, not
        // 7.5, and 48 hours zoomed out stays 48 hours. Listeners get both calls even when the span
        // did not change.
        setSpan(zoomIn ? span / 2 : span * 2);
        if (scaledListener != null) {
            scaledListener.onBarScaled(getScreenLeftTime(), getScreenRightTime(), current);
            scaledListener.onBarScaleFinish(getScreenLeftTime(), getScreenRightTime(), current);
        }
    }

    public void refresh() {
        invalidate();
    }

    public void setOnBarMoveListener(OnBarMoveListener listener) {
        moveListener = listener;
    }

    public void setOnBarScaledListener(OnBarScaledListener listener) {
        scaledListener = listener;
    }

    private void setSpan(long newSpan) {
        span = Math.max(MIN_SPAN, Math.min(MAX_SPAN, newSpan));
        invalidate();
    }

    private long clamp(long time) {
        // When mostRight is not above mostLeft (both 0 before initialisation, for example), times
        // pass through unclamped.
        return mostRight > mostLeft ? Math.max(mostLeft, Math.min(mostRight, time)) : time;
    }

    private double msPerPx() {
        // The width is taken as at least 1, so a view that is not yet laid out does not divide by
        // zero; 2 hours over 720px gives 10000 ms per pixel.
        return span / (double) Math.max(getWidth(), 1);
    }

    private float toX(long time) {
        // At 10000 ms per pixel and a width of 720, current + 60000 maps to 360 + 6 = 366.
        return (float) (getWidth() / 2f + (time - current) / msPerPx());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so onScaleBegin can set scaling before the
        // ACTION_MOVE check reads it.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                moved = false;
                scaling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaling && event.getPointerCount() == 1 && event.getX() != lastX) {
                    // Dragging right moves current earlier, so the content follows the finger:
                    // 30px at 10000 ms per pixel moves back 300000 ms, which is 5 minutes.
                    current = clamp(current - (long) ((event.getX() - lastX) * msPerPx()));
                    lastX = event.getX();
                    moved = true;
                    invalidate();
                    if (moveListener != null) {
                        moveListener.onBarMove(getScreenLeftTime(), getScreenRightTime(), current);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved && moveListener != null) {
                    moveListener.OnBarMoveFinish(getScreenLeftTime(), getScreenRightTime(), current);
                }
                moved = false;
                break;
        }
        // Returning true keeps the following move and up events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        for (RecordAlarmTimeSegment clip : clips) {
            float x1 = toX(clip.getStartTimeInMillisecond()), x2 = toX(clip.getEndTimeInMillisecond());
            // Only clips that overlap the width are drawn; each block is cut to 0..w but kept at
            // least 1px wide, so very short clips stay visible.
            if (x2 >= 0 && x1 <= w) {
                canvas.drawRect(Math.max(x1, 0), h * 0.45f, Math.max(Math.min(x2, w), x1 + 1), h * 0.8f, clipPaint);
            }
        }
        // one tick every 80dp or more, on whole wall-clock minutes or hours
        long tick = TICKS[TICKS.length - 1];
        for (long t : TICKS) {
            // For 2 hours over 720px at density 2, a tick needs at least 160px: 10 minutes gives
            // 60px and 30 minutes gives 180px, so 30-minute ticks are chosen.
            if (t / msPerPx() >= 80 * density) {
                tick = t;
                break;
            }
        }
        long shift = TimeStringUtils.TimeX_Value;
        // Ticks are found in wall-clock time: the shift is removed, and the zone offset is added
        // before rounding down and taken off again, so hourly ticks in a +5:30 zone fall on local
        // whole hours. The offset is read at the left edge only.
        long wall = getScreenLeftTime() - shift;
        long offset = TimeZone.getDefault().getOffset(wall);
        // One extra tick past the right edge lets a label that straddles the edge still be drawn.
        long end = getScreenRightTime() - shift + tick;
        for (long t = (wall + offset) / tick * tick - offset; t <= end; t += tick) {
            // Adding the shift back places the wall-clock tick on the bar's own time axis.
            float x = toX(t + shift);
            canvas.drawLine(x, h * 0.8f, x, h, linePaint);
            canvas.drawText(hm.format(new Date(t)), x, h * 0.4f, textPaint);
        }
        canvas.drawLine(w / 2f, 0, w / 2f, h, cursorPaint);
        if (middleCursorVisible) {
            // The baseline is at the text size, which puts the full date and time at the top of
            // the view.
            canvas.drawText(full.format(new Date(current - shift)), w / 2f, textPaint.getTextSize(), textPaint);
        }
    }
}
