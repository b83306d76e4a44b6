/*
 * A horizontal progress bar with a "loading N%" line under it, built in code. Callers push updates
 * through setProgress, which keeps the bar and the text in step.
 */
package vstc.BAYI.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import vstc.BAYI.client.R;

/**
 * Waiting dialog with the progress of a download in percent.
 */
public class CustomSetProgressDialog extends Dialog {
    private final ProgressBar bar;
    private final TextView text;

    public CustomSetProgressDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(48, 48, 48, 48);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 makes the bar value a percentage directly, e.g. setProgress(37) fills 37 %
        // of the bar and the text reads 37%.
        bar.setMax(100);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        root.addView(text);
        setContentView(root);
        setCanceledOnTouchOutside(false);
        // Called here so the text shows 0% before the first update instead of being empty.
        setProgress(0);
    }

    /** progress in percent, 0 to 100. */
    public void setProgress(int progress) {
        bar.setProgress(progress);
        text.setText(getContext().getString(R.string.c7_loading) + " " + progress + "%");
    }
}
