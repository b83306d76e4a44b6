/*
 * Draws an animated water background that repeats itself: each frame derives a phase from the
 * uptime clock, fills a back and a front sine band with opposite phase signs, then schedules the
 * next frame while the view is shown. Both drawWave calls share the one reusable path, so each
 * call resets it first.
 */
package vstc.BAYI.widgets.waterwave_progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background of moving water: two sine waves drifting in opposite ways, redrawn while shown.
 */
public class DynamicWave extends View {
    private final Paint front = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DynamicWave(Context context) {
        this(context, null);
    }

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        front.setColor(Color.parseColor("#B31E88E5"));
        back.setColor(Color.parseColor("#661E88E5"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Phase runs from 0 to 2π every 2000 ms; e.g. uptime 3500 ms gives 1500/2000 of a turn,
        // 1.5π.
        float phase = (SystemClock.uptimeMillis() % 2000) / 2000f * (float) (2 * Math.PI);
        // The back wave is drawn first so the front one paints over it.
        drawWave(canvas, back, -phase, 0.55f);
        drawWave(canvas, front, phase, 0.65f);
        // Redrawing stops while hidden; 50 ms between frames is about 20 frames a second.
        if (isShown()) {
            postInvalidateDelayed(50);
        }
    }

    private void drawWave(Canvas canvas, Paint paint, float phase, float level) {
        int w = getWidth(), h = getHeight();
        // Level is how high the midline sits as a fraction of height; e.g. h = 240 and level 0.65
        // give base 84 and amp 20.
        float amp = h / 12f, base = h * (1 - level);
        path.reset();
        path.moveTo(0, h);
        // One sine period spans the width, sampled every 8 px; Math.max avoids dividing by zero
        // when the width is 0.
        for (int x = 0; x <= w; x += 8) {
            path.lineTo(x, base + amp * (float) Math.sin(2 * Math.PI * x / Math.max(w, 1) + phase));
        }
        // Dropping to the bottom corners and closing fills the area under the curve.
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
