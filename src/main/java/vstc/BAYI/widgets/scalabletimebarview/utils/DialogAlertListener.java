package vstc.BAYI.widgets.scalabletimebarview.utils;

/**
 * Told which choice of a dialog was taken: its text and its id.
 */
public interface DialogAlertListener {
    void onClick(String value, int id);
}
