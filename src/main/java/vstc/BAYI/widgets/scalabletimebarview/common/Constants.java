package vstc.BAYI.widgets.scalabletimebarview.common;

import java.util.ArrayList;
import java.util.List;

import vstc.BAYI.bean.results.LogArrBean;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;

/** Values shared across screens: the screen size, and the alarm-log lists of the message centre. */
public class Constants {

	public static int SCREENWIDTH;
	public static int SCREENHIGHT;

	/** Alarm-log days fetched for the message centre. */
	public static List<LogArrBean> DATA_LIST = new ArrayList<LogArrBean>();
	/** Alarm-log details fetched for the message centre. */
	public static List<MsgCenterDeatilsBean> RESULT_LIST = new ArrayList<MsgCenterDeatilsBean>();
}
