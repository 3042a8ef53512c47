/*
 * Static helpers that turn strings, numbers, dates, byte counts, URLs and collections into other
 * forms, plus a dp-to-pixel conversion for Android. The date formatters chain: date2String hands
 * off to dataFormat(Date), which calls dataFormat(Date, String) with the pattern "yyyy-MM-dd
 * HH:mm:ss", and dateString2String parses with that same pattern before formatting. Most parsers
 * return a caller-given default instead of throwing. getTimeStr reuses one static Calendar, while
 * the other time methods create new formatters or calendars on each call.
 */
package com.vallavex.qiye.Base.Utils;

import android.content.Context;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConvertUtils {

    /**
     * Null or "" returns "" without encoding. The one-argument URLEncoder.encode uses the platform
     * default charset.
     */
    public static String encode(String str) {
        return isEmpty(str) ? "" : URLEncoder.encode(str);
    }

    /**
     * 剪切字串
     */
    public static String subString(String str, int count) {
        // Null or a negative count gives "". A count of 0 also ends as "" through substring.
        // Strings no longer than count come back unchanged, so ("abcdef", 3) gives "abc" and
        // ("ab", 3) gives "ab".
        if (str == null || count < 0) return "";
        if (str.length() > count) {
            str = str.substring(0, count);
        }
        return str;
    }

    /**
     * The input must match "yyyy-MM-dd HH:mm:ss". On a ParseException the stack trace is printed
     * and "" is returned.
     */
    public static String dateString2String(String sDate, String dateFormat) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(sDate);
            return dataFormat(date, dateFormat);
        }catch (ParseException e){
            e.printStackTrace();
        }
        return "";
    }
    public static String date2String(Date date){
        // A null date is replaced with the current time, so this never returns "".
        return dataFormat(date ==null ? Calendar.getInstance().getTime() : date);
    }
    public static String dataFormat(Date date){
        return dataFormat(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A null date gives "". The format string is used as a SimpleDateFormat pattern, which throws
     * IllegalArgumentException if the pattern is invalid.
     */
    public static String dataFormat(Date date, String format){
        if (date == null) return "";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
    /**
     * 字符串转小数点2位
     */
    public static Double string2DoubleScale(String str,int type) {
        if (isEmpty(str)) return 0.0;
        // Rounds half-up to type places, then divides by 100: "1234.567" with type 2 gives
        // 1234.57, then about 12.3457. Text that is not a number makes BigDecimal throw
        // NumberFormatException.
        return new BigDecimal(str).setScale(type,BigDecimal.ROUND_HALF_UP).doubleValue()/100.0;
    }


    public static Double doubleScale(Double value,int count){
        if (isEmpty(value)) return 0.0;
        // new BigDecimal(double) keeps the exact binary value, so 2.675 (stored slightly below
        // that) rounds to 2.67, not 2.68. A null value goes to the Object overload of isEmpty and
        // gives 0.0.
        return new BigDecimal(value).setScale(count,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * 2位小数点
     */
    public static Integer toDoubleScale(String str,int type) {
        if (isEmpty(str) || type < 1) return 0;
        // Rounds to type places and then multiplies by 100 exactly, so "1.234" with type 2 gives
        // 1.23, then 123.0, then 123.
        Double value = new BigDecimal(str).setScale(type,BigDecimal.ROUND_HALF_UP).movePointRight(2).doubleValue();
        // intValue truncates toward zero and clamps to the int range.
        return value.intValue();
    }

    public static double toDouble(Object val, double def) {
        double ret = def;
        try {
            // A null val throws NullPointerException here, which the catch absorbs, so null and
            // unparsable text both give def.
            ret = Double.parseDouble(val.toString().trim());
        } catch (RuntimeException e) {
        }
        return ret;
    }

    /**
     * Thresholds are 1024, 1024² and 1024³. Values below 1024 keep the float text, so 512 gives
     * "512.0B", and 1536 gives 1.5, then "1.5KB".
     */
    public static String byte2XB(float byteSize) {
        String fileSize = byteSize + "B";
        if (byteSize < 1024) {
            fileSize = byteSize + "B";
        } else if (byteSize < 1048576) {
            float num = byteSize / 1024f;
            fileSize = calXB(num) + "KB";
        } else if (byteSize < 1073741824) {
            float num = byteSize / 1048576f;
            fileSize = calXB(num) + "MB";
        } else {
            float num = byteSize / 1073741824f;
            fileSize = calXB(num) + "GB";
        }
        return fileSize;
    }

    private static String calXB(float num) {
        // num is at least 1 here, so Float.toString always holds a '.'. The extra
        // digits are cut off, not rounded: 1.5678 becomes "1.56".
        String value = num + "";
        int index = value.indexOf(".");
        String intPart = value.substring(0, index + 1);
        String decimals = value.substring(index + 1);
        if (decimals.length() > 2) {
            decimals = decimals.substring(0, 2);
        }
        return intPart + decimals;
    }

    public static final float toFloat(Object val, float def) {
        float ret = def;
        try {
            // Text with a decimal part or a value out of range yields def, not a rounded value.
            ret = val == null ? def : Float.parseFloat(val.toString().trim());
        } catch (RuntimeException e) {
        }
        return ret;
    }

    public static final int toInt(Object val, int def) {
        int ret = def;
        try {
            ret = val == null ? def : Integer.parseInt(val.toString().trim());
        } catch (RuntimeException e) {
        }
        return ret;
    }

    public static final boolean toBool(Object val, boolean def) {
        boolean ret = def;
        try {
            // Only "true" in any letter case gives true. Any other non-null text gives false, not
            // def, and the text is not trimmed, so " true" gives false.
            ret = val == null ? def : Boolean.parseBoolean(val.toString());
        } catch (Exception e) {
        }

        return ret;
    }

    public static final String toStr(Object val, String def) {
        String ret = def;
        try {
            ret = val == null ? def : val.toString().trim();
        } catch (RuntimeException e) {
        }
        return ret;
    }

    public static String iso2Gbk(String str) {
        String ret = "";
        try {
            // Reinterprets the string's ISO-8859-1 bytes as GBK. Any failure, null input included,
            // gives "".
            ret = new String(str.getBytes("iso-8859-1"), "GBK");
        } catch (Exception e) {
        }
        return ret;
    }

    public static String gbk2iso(String str) {
        String ret = "";
        try {
            ret = new String(str.getBytes("GBK"), "iso-8859-1");
        } catch (Exception e) {
        }
        return ret;
    }

    public static String maskNull(String value) {
        return value == null ? "" : value;
    }

    public static boolean isEmpty(String name) {
        // Whitespace-only strings count as not empty. A String argument selects this overload over
        // the Object one.
        return name == null || "".equals(name);
    }

    public static boolean isEmpty(Object o) {
        return o == null;
    }

    public static final String maskUrl(String strUrl) {
        if (isEmpty(strUrl)) {
            return "";
        }
        // Turns "&amp;" back into "&" and spaces into "%20" before the scheme check; the second
        // trim and empty check cover input that was only whitespace.
        strUrl = strUrl.trim().replaceAll("&amp;", "&").replaceAll(" ", "%20").trim();
        if (isEmpty(strUrl)) return "";
        if (!strUrl.startsWith("http://") && !strUrl.startsWith("https://")) strUrl = "http://" + strUrl;
        return strUrl;
    }

    public static boolean isEmail(String email) {
        if (isEmpty(email)) return false;
        // The local part needs at least two characters: one letter or digit, then one or more
        // letters or digits, each optionally preceded by a separator. Domain labels may hold one
        // hyphenated part, and the final label must be two or more letters. Because of the ^ and $
        // anchors, find only succeeds when the whole string matches.
        String expr = "^[a-z0-9A-Z]([a-z0-9A-Z]|[-|_|\\.][a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern pattern = Pattern.compile(expr);
        Matcher matcher = pattern.matcher(email);
        return matcher.find();
    }

    /**
     * Every call to getTimeStr overwrites this static Calendar.
     */
    private static Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    /**
     * publishTime is in seconds. A gap of 5400 seconds gives 1 hour, so "1小时以前". Future times
     * produce negative counts and end up as "刚刚". Gaps of 24 hours or more show month/day
     * hour:minute without zero padding, such as 9:5.
     */
    public static String getTimeStr(long publishTime) {
        String timeStr = "";// 显示结果
        long curTimeStamp = System.currentTimeMillis() / 1000;//当前时间戳
        long passTimeHourCount = (curTimeStamp - publishTime) / 3600;// 过去了多少个小时
        long passTimeMinCount = ((curTimeStamp - publishTime) % 3600) / 60;// 上次小时后，过去了多少分
        calendar.setTimeInMillis(publishTime*1000);
        calendar.setTimeZone(TimeZone.getDefault());
        if (passTimeHourCount >= 1 && passTimeHourCount < 24) {
            timeStr = passTimeHourCount + "小时以前";
        } else if (passTimeHourCount < 1) {
            timeStr = passTimeMinCount + "分钟以前";
            if (passTimeMinCount < 1) {
                timeStr = "刚刚";
            }
        } else {
            timeStr = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日 "
                    + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        }
        return timeStr;
    }

    /**
     * 格式化保存时间
     *
     * @param time 上次保存时间
     * @return 表示距今的时间差
     */
    public static String getTimePassed(Date time) {
        if (time == null) return "";
        Date currentTime = new Date();
        long timeInterval = currentTime.getTime() - time.getTime();
        // Hours and minutes are what remains after whole days and whole hours are taken out. For a
        // gap of 95 minutes, day is 0 and hour is 1, giving "1小时前".
        long day = timeInterval / (24 * 3600000);
        long hour = (timeInterval / 3600000 - day * 24);
        long min = ((timeInterval / 60000) - day * 24 * 60 - hour * 60);
        StringBuffer resultTime = new StringBuffer("");
        // Three or more whole days show the full date. Below an hour, minutes fall into fixed
        // buckets: 20 minutes shows "15分钟前", and 2 to 5 minutes show "2分钟前". Future times give
        // "刚刚更新".
        if (day > 2) {
            resultTime.append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time));
        } else if (day > 1) {
            resultTime.append("2天前  ");
            resultTime.append(new SimpleDateFormat("HH:mm").format(time));
        } else if (day > 0) {
            resultTime.append("1天前  ");
            resultTime.append(new SimpleDateFormat("HH:mm").format(time));
        } else if (hour > 0) {
            resultTime.append(hour).append("小时前");
        } else {
            if (min > 30) {
                resultTime.append("半小时前");
            } else if (min > 15) {
                resultTime.append("15分钟前");
            } else if (min > 8) {
                resultTime.append("8分钟前");
            } else if (min > 5) {
                resultTime.append("5分钟前");
            } else if (min > 1) {
                resultTime.append("2分钟前");
            } else {
                resultTime.append("刚刚更新");
            }
        }
        return resultTime.toString();
    }
    public static String getCurrentTime(){
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        StringBuffer sb=new StringBuffer();
        // Year, month and day are not zero-padded.
        sb.append(calendar.get(Calendar.YEAR)).append("年");
        sb.append((calendar.get(Calendar.MONTH) + 1)).append("月").append(calendar.get(Calendar.DAY_OF_MONTH))
                .append("日");
        return sb.toString();
    }

    public static <T> List<T> mapToList(Map<String, T> map) {
        List<T> ret = new ArrayList<T>();
        Iterator<Map.Entry<String, T>> iter = map.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<String, T> entry = iter.next();
            if (entry != null) {
                T t = entry.getValue();
                // Null values are skipped. The list follows the map's iteration order, and a null
                // map throws.
                if (t != null)
                    ret.add(t);
            }
        }
        return ret;
    }

    public static <T> List<T> set2List(Set<T> targets) {
        Iterator<T> iter = targets.iterator();
        List<T> ret = null;
        while (iter.hasNext()) {
            // The list is created lazily, so an empty set gives null rather than an empty list.
            // Null elements are kept.
            if (ret == null)
                ret = new ArrayList<T>();
            ret.add(iter.next());
        }
        return ret;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5, so 5. Negative values truncate toward zero.
        return (int) (dpValue * scale + 0.5f);
    }

}
