/*
 * Turns accelerometer readings into orientation messages for a handler. start registers the single
 * enum instance as the listener and clears the last state. onSensorChanged sorts each reading and
 * sends a message only when that sort changes. stop unregisters and drops the handler, so no more
 * messages go out.
 */
package vstc.BAYI.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

/**
 * Watches how the phone is held and sends message 9919 to the given handler when it turns:
 * arg1 1 when it is held sideways (landscape), 2 when it is held upright (portrait).
 */
public enum ScreenSensorUtils implements SensorEventListener {
    INSTANCE;

    private static final int MSG_ORIENTATION = 9919;

    private SensorManager sensorManager;
    private Handler handler;
    private boolean sensor = true;
    private final boolean allowChange = true;
    private int lastState = 0;

    /** True while no listener is registered, so start() may be called. */
    public boolean isSensor() {
        return sensor;
    }

    public boolean isAllowChange() {
        return allowChange;
    }

    public void start(Context context, Handler handler) {
        this.handler = handler;
        // Uses the application context, so the enum singleton keeps no reference to the caller's
        // activity.
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        Sensor s = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (s != null) {
            sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_UI);
            sensor = false;
            // Resetting lastState means the first clear reading after start is always sent.
            lastState = 0;
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        sensor = true;
        handler = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        int state = 0;
        // Readings are in m/s², with gravity near 9.8 on the downward axis. For example, x=9.5 and
        // y=1 gives 1, and the reverse gives 2. Tilted or flat readings leave state 0 and are
        // ignored.
        if (Math.abs(x) > 7 && Math.abs(y) < 3) {
            state = 1;
        } else if (Math.abs(y) > 7 && Math.abs(x) < 3) {
            state = 2;
        }
        // Repeats of the same state are dropped, so the handler hears each turn once.
        if (state == 0 || state == lastState || handler == null) {
            return;
        }
        lastState = state;
        Message msg = handler.obtainMessage(MSG_ORIENTATION);
        msg.arg1 = state;
        handler.sendMessage(msg);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
