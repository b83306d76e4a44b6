package vstc.BAYI.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.CalendarView;

/** A dialog with a month calendar to pick a day. */
public class CalendarDialog extends Dialog {

	private final CalendarView calendarView;

	public CalendarDialog(Context context) {
		super(context);
		calendarView = new CalendarView(context);
		setContentView(calendarView);
	}

	public CalendarView getCalendarView() {
		return calendarView;
	}
}
