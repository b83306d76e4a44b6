package vstc.BAYI.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vstc.BAYI.client.R;

/**
 * The banner at the top of the screen for a push that arrives while the app is in front: the
 * push title and its time. A tap closes it.
 */
public class PushTipDialog extends Dialog {
	private String title;
	private String time;

	public PushTipDialog(Context context, int theme, String title, String time) {
		super(context, theme);
		this.title = title;
		this.time = time;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_tip_dialog);
		((TextView) findViewById(R.id.push_tip_title)).setText(title);
		((TextView) findViewById(R.id.push_tip_time)).setText(time);
		findViewById(R.id.push_tip_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
