/*
 * Stores four traffic counters in the "flow_data" preferences file: Wi-Fi and mobile, each as a
 * running total and a month figure. Each setter overwrites its key, and each getter reads it back
 * as 0 when it was never set.
 */
package vstc.BAYI.data;

import android.content.Context;
import android.content.SharedPreferences;

/** Video traffic used over Wi-Fi and over mobile data: in total and this month (stored). */
public class SharedFlowData {

	/**
	 * The preferences are looked up again on every call; nothing is cached here.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("flow_data", Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, double value) {
		// The double is narrowed to float, so large totals come back rounded to about seven
		// significant digits; commit() writes before returning.
		sp(context).edit().putFloat(key, (float) value).commit();
	}

	private static double get(Context context, String key) {
		return sp(context).getFloat(key, 0f);
	}

	public static void setSharedPreferencewifiFlowData(double flow, Context context) {
		put(context, "wifi_flow", flow);
	}

	public static double getSharedPreferencewifiFlowData(Context context) {
		return get(context, "wifi_flow");
	}

	public static void setSharedPreferencewifiMonthFlowData(double flow, Context context) {
		put(context, "wifi_month_flow", flow);
	}

	public static double getSharedPreferencewifiMonthFlowData(Context context) {
		return get(context, "wifi_month_flow");
	}

	public static void setSharedPreference3gFlowData(double flow, Context context) {
		put(context, "3g_flow", flow);
	}

	public static double getSharedPreference3gFlowData(Context context) {
		return get(context, "3g_flow");
	}

	public static void setSharedPreference3gMonthFlowData(double flow, Context context) {
		put(context, "3g_month_flow", flow);
	}

	public static double getSharedPreference3gMonthFlowData(Context context) {
		return get(context, "3g_month_flow");
	}
}
