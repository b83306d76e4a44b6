/*
 * Draws a round gauge: water fills the circle from the bottom up to a height proportional to
 * progress, with a stroked ring and an optional percentage on top. The water is a rectangle
 * clipped to the circle. setProgress clamps its input and uses postInvalidate, so it may run off
 * the UI thread. The volatile field lets onDraw read the latest value.
 */
package vstc.BAYI.widgets.waterwave_progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress view filled with water up to the progress (0-100), with an optional
 * percentage in the middle.
 */
public class WaterWaveProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Volatile because it is written by setProgress on any thread and read while drawing.
     */
    private volatile int progress;
    private int max = 100;
    private boolean showProgress = true;

    public WaterWaveProgress(Context context) {
        this(context, null);
    }

    public WaterWaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4);
        ringPaint.setColor(Color.parseColor("#1E88E5"));
        waterPaint.setColor(Color.parseColor("#801E88E5"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    /** May be called from any thread. */
    public void setProgress(int progress) {
        // Clamped to 0..max, e.g. 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(max, progress));
        postInvalidate();
    }

    public void setShowProgress(boolean show) {
        showProgress = show;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is inset by 4 so the 4 px ring stroke is not cut off at the view edge.
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2 - 4;
        float cx = w / 2, cy = h / 2;
        // Top of the water: progress 0 gives the circle's bottom, max gives its top; e.g. cy 100,
        // r 100, progress 25 gives 150.
        float level = cy + r - 2 * r * progress / max;
        // Save and restore keep the clip on the water alone, so the ring and text are drawn
        // unclipped.
        canvas.save();
        path.reset();
        path.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawRect(0, level, w, h, waterPaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, r, ringPaint);
        if (showProgress) {
            // The text is half the radius high, with its baseline lowered by r/6 so it sits near
            // the middle.
            textPaint.setTextSize(r / 2);
            canvas.drawText(progress + "%", cx, cy + r / 6, textPaint);
        }
    }
}
