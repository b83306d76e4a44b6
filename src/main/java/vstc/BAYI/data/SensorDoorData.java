package vstc.BAYI.data;

import java.util.ArrayList;
import java.util.Map;

/** Door sensors reported in this run (cleared when the home closes). */
public class SensorDoorData {

	public static ArrayList<Map<String, Object>> sensordoorItems = new ArrayList<Map<String, Object>>();
}
