/*
 * Drives a Timer that posts an empty message to a handler. Set the delay, period, what and limit
 * before startTimer, which cancels any earlier timer and resets the count. The task closes its own
 * timer once the limit is reached.
 */
package vstc.BAYI.utils;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends the message "what" to a handler at a fixed period, at most triggerLimit times
 * (0: without end).
 */
public class TimerUtils {
    private final Handler handler;
    private Timer timer;
    /**
     * The period defaults to 1000 ms and the delay to 0.
     */
    private long delay, period = 1000;
    private int what, triggerLimit, count;

    public TimerUtils(Handler handler) {
        this.handler = handler;
    }

    public void setTime(long delay, long period) {
        this.delay = delay;
        this.period = period;
    }

    public void setNotifyWhat(int what) {
        this.what = what;
    }

    public void setTriggerLimit(int limit) {
        this.triggerLimit = limit;
    }

    public void startTimer() {
        closeTimer();
        count = 0;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(what);
                // With limit 3, the third run closes the timer; with limit 0 the check is skipped,
                // so it runs until closeTimer.
                if (triggerLimit > 0 && ++count >= triggerLimit) closeTimer();
            }
        }, delay, period);
    }

    public synchronized void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
