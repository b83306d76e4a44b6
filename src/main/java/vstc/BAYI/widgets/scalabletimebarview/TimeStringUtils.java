/*
 * Static helpers convert between epoch milliseconds and the text forms used for recordings: full
 * date-time strings, compact yyyyMMdd-style strings, an underscore-separated key form and
 * millisecond range strings. Every formatter is a new SimpleDateFormat in the device's default
 * time zone, so results follow that zone, and getTimeX gives the zone offset for callers that want
 * to remove it. Several parsers only print a ParseException and go on with a null Date, so
 * unparseable input ends in a NullPointerException. getDownLoadKey and getPathName convert between
 * a millisecond range and the key form.
 */
package vstc.BAYI.widgets.scalabletimebarview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.BAYI.bean.results.CloudTimeBean;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.bean.RecordTimeBean;

public class TimeStringUtils {
    /**
     * Hour offset last computed by getTimeX.
     */
    private static long timeX;
    public static long TimeX_Value;

    /**
     * Builds a time from s plus t: every colon in s becomes a space, t's characters 0–1 and 2–3
     * become minutes and seconds, character 4 is skipped, and the rest is a whole number of
     * seconds. For example, s "2018-05-08:22" and t "3509_10" parse "2018-05-08 22:35:09" and end
     * 10,000 ms later.
     */
    public static RecordTimeBean time2string(String s, String t) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String temp = s.replace(":", " ");
        String final_time = temp + ":" + t.substring(0, 2) + ":" + t.substring(2, 4);
        Date date = null;
        try {
            date = sdf.parse(final_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String time = t.substring(5, t.length());
        return new RecordTimeBean(date.getTime(), date.getTime() + Integer.valueOf(time) * 1000);
    }


    /**
     * Same parsing as time2string(String, String), but also keeps the parsed text and the
     * formatted end time, and passes file through to the bean.
     */
    public static CloudTimeBean CloudTimeBean_time2string(String file, String s, String t) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String temp = s.replace(":", " ");
        String final_time = temp + ":" + t.substring(0, 2) + ":" + t.substring(2, 4);
        Date date = null;
        try {
            date = sdf.parse(final_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String time = t.substring(5, t.length());

        long end = date.getTime() + Integer.valueOf(time) * 1000;
        return new CloudTimeBean(final_time, getDateFormat(end), date.getTime(), end, file);
    }

    public static long time2string(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    //判断当前时间点是否有有录像数据
    public static int isRecord(List<RecordAlarmTimeSegment> timeList, long time) {
        int arraysize = 10000;
        for (int i = 0; i < timeList.size(); i++) {
            if (timeList.get(i).getStartTimeInMillisecond() <= time && timeList.get(i).getEndTimeInMillisecond() >= time) {
                arraysize = i;
                break;
            }
        }
        return arraysize;
    }


    //转化为 yyyy-MM-dd:HH_mm_ss_10 格式
    public static String getDataString(long currentTimeMillis_start) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Turns "2018-05-08 22:35:09" into "2018-05-08:22_35_09_10": colons become underscores,
        // the space becomes a colon, and a fixed "_10" is appended where the CloudTimeBean
        // overload puts the duration.
        String date = sdf.format(new Date(currentTimeMillis_start)).replace(":", "_").replace(" ", ":") + "_" + "10";
        return date;
    }

    public static String getDataString(CloudTimeBean timeBean) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The suffix is the duration in whole seconds; for a 10,000 ms bean it is "10".
        String date = sdf.format(new Date(timeBean.getStartx())).replace(":", "_").replace(" ", ":") + "_" + (timeBean.getEndx() - timeBean.getStartx()) / 1000;
        return date;
    }

    public static String toJSONArray(List<String> listname) {
        JSONArray jsonArray = new JSONArray(listname); //directly put the list into a JSONArray
        return jsonArray.toString();
    }

    /**
     * Returns seven entries, newest first: today and the six days before it, each as
     * "yyyy-MM-dd:00".
     */
    public static ArrayList<String> get7DayList() {
        ArrayList<String> dateList = new ArrayList<>();
        String date = getlong2StringDate(System.currentTimeMillis());
        dateList.add(date + ":00");
        for (int i = 0; i < 6; i++) {
            date = getSpecifiedDayBefore(date);
            dateList.add(date + ":00");
        }
        return dateList;
    }

    public static long string2longDate(String s) {
        long time = Long.parseLong(s);
        return time;
    }

    //long 转化为String
    public static String getlong2StringDate(long time) {
        // Keeps only the date half of the formatted string; getlong2StringTime keeps the time
        // half.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time).split(" ")[0];
        return date;
    }

    //long 转化为String
    public static String getlong2StringTime(long time) {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time).split(" ")[1];
        return date;
    }

    /**
     * Setting DATE to day − 1 relies on Calendar's lenient roll-over, so "2018-05-01" yields
     * "2018-04-30". An unparseable input leaves date null, and setTime then throws.
     */
    public static String getSpecifiedDayBefore(String specifiedDay) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day - 1);

        String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        return dayBefore;
    }

    /**
     * The part before the first '-' of file must be a millisecond timestamp; it is formatted with
     * getDataString and placed after the fixed prefix.
     */
    public static String getDownLoadKey(String file) {


        // VSTA004952VTDSE_2018-05-08:22_35_09_10
        long value = Long.valueOf(file.split("-")[0]);
        return "VSTA004952VTDSE" + "_" + getDataString(value);
    }

    public static String getPathName(String Keyname) {
        // Undoes getDownLoadKey: the prefix is removed, the date-time colon becomes a space and
        // the underscores become colons, giving "2018-05-08 22:35:09:10".
        String finalKey = Keyname.replace("VSTA004952VTDSE_", "").replace(":", " ").replace("_", ":");
        String substring = finalKey.substring(0, finalKey.length() - 2);

        // Dropping the last three characters removes ":10", leaving a parseable "yyyy-MM-dd
        // HH:mm:ss"; the result is "start-end" in milliseconds with the end 10,000 ms later.
        String substring1 = finalKey.substring(0, finalKey.length() - 3);
        long value = time2string(substring1);
        return value + "-" + (value + 10000);
    }

    /**
     * 将时间格式化为HH:mm:ss
     */
    public static String getHMS_String(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return formatter.format(time);
    }

    /**
     * 将HH:mm:ss解析为毫秒值
     */
    public static long getHMS_long(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = null;
        try {
            // A fixed date part is added so the full date-time pattern can parse a bare time.
            curDate = formatter.parse("0000-00-00" + " " + time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return curDate.getTime();
    }

    public static String getDateFormat(long currentTimeMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date(currentTimeMillis));
        return date;
    }

    /**
     * 获取JSON对象的所有键
     */
    public static List<String> getJSONObjectKey(String map) {
        Iterator<String> iter = null;
        List<String> list = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(map);
            iter = obj.keys();
            while (iter.hasNext()) {
                list.add(iter.next().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 将类似20180416转化为2018-04-16格式的日期
     */
    public static String getDateString(String s) {
        String date = s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8);
        return date;
    }

    /**
     * 将类似20180416223509转化为2018-04-16 22:35:09格式的时间
     */
    public static String getDateString2Sceond(String s) {
        if (s == null) {
            return "";
        }
        String date = s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8) + " " + s.substring(8, 10) + ":" + s.substring(10, 12) + ":" + s.substring(12, 14);
        return date;
    }

    public static String TimeStamp2Date(String timestampString) {
        // The input is in seconds, so "1525790109" becomes 1,525,790,109,000 ms before formatting.
        Long timestamp = Long.parseLong(timestampString) * 1000;
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(timestamp));
        return date;
    }


    /**
     * 获取上个月
     * @param s 形如201805
     */
    public static String getlastMonth(String s) {
        int year = Integer.parseInt(s.substring(0, 4));
        String v_old = s.substring(4, 6);
        // "201805" gives "4", which is padded to "04"; "201801" gives "0", which rolls back to
        // "12" of the previous year, so the result is "201712".
        String v_new = String.valueOf(Integer.parseInt(v_old) - 1);
        String year_new = String.valueOf(year);
        if (v_new.equals("00") || v_new.equals("0")) {
            year_new = String.valueOf(year - 1);
            v_new = "12";
        }
        if (v_new.length() == 1) {
            v_new = "0" + v_new;
        }
        return "" + year_new + v_new;
    }

    public static boolean isNumeric(String str) {
        // The star also matches an empty string, so "" counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 将yyyyMMdd转化为yyyy-MM-dd
     */
    public static String get6FormDate(String time) {
        String s = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8);
        return s;
    }

    public static String get6FormMonth(String time) {
        String s = time.substring(0, 4) + "-" + time.substring(4, 6);
        return s;
    }


    public static String getLastSecond(long time) {
        // Shows only minutes and seconds, so any hours in time are dropped from the text.
        String s = new SimpleDateFormat("mm:ss").format(time);
        return s;
    }

    /**
     * 获取系统当前时间(精确到月)
     */
    public static String getMonthString() {
        Date curDate = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
        return formatter.format(curDate);
    }

    /**
     * 获取系统当前时间(精确到天)
     */
    public static String getDayhString() {
        Date curDate = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(curDate);
    }

    /**
     * 根据小时获得某个小时的数组集合
     */
    public static ArrayList getMapTimeArr(String date, int hour) {
        ArrayList list = new ArrayList();
        // Each hour covers six consecutive indices: hour 1 yields date + ":06" through date +
        // ":11", with single digits padded to two.
        int start = hour * 6;
        int end = (hour + 1) * 6;

        for (int i = start; i < end; i++) {
            String time_ = "";
            if (i < 0 || i > 9) {
                time_ = i + "";
            } else {
                time_ = "0" + i;
            }
            list.add(date + ":" + time_);
        }
        for (int i = 0; i < list.size(); i++) {
            LogTools.print("小时集合=" + list.get(i));
        }
        return list;
    }

    /**
     * Reads the short zone name, for example "GMT+08:00". The first character after "GMT" is the
     * sign and the next two are hours, and minutes are ignored. +08 gives 8 × 3,600,000 =
     * 28,800,000 ms. A name without a sign and two digits after it (plain GMT or UTC, or letters)
     * takes the whole hours of the zone's raw offset instead. The hour count is also stored in timeX.
     */
    public static long getTimeX() {

        String s = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        String replace = s.replace("GMT", "");
        // A +05:30 zone has a raw offset of 19,800,000 ms, and the integer division keeps only 5
        // hours.
        if (!replace.matches("[+-]\\d{2}.*")) {
            timeX = TimeZone.getDefault().getRawOffset() / (1000 * 3600);
            return timeX * 1000 * 3600;
        }
        String substring = replace.substring(0, 1);
        String substring1 = replace.substring(1, 3);
        // Turns "08" into "8" before the value is parsed.
        if (substring1.startsWith("0")) {
            substring1 = substring1.substring(1, 2);
        }
        System.out.println("===" + substring + substring1);
        timeX = Long.valueOf(substring1);
        // "-05:00" gives timeX −5 and returns −18,000,000 ms.
        if (substring.equals("-")) {
            timeX = 0 - timeX;
        }
        return timeX * 1000 * 3600;
    }

}
