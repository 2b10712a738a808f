/*
 * Formats millisecond timestamps and durations as Chinese text: month and day labels, relative
 * "time ago" text, fixed date patterns and remaining-time strings.
 */
package com.renritor.yuzu.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    /**
     * 距今天 position 天的日期
     * @param position position
     * @return 格式显示 例如 3月2日
     */
    public static String getDayFormDay(int position){
        return getFormDay(Constants.getNowDayAfterOrBeforeDay(position));
    }

    /**
     * Expects at least three dash-separated parts and uses the second and third. Fewer parts throw
     * ArrayIndexOutOfBoundsException, and any zero padding in the parts is kept.
     */
    private static String getFormDay(String date) {
        String[] dateString = date.split("-");
        return dateString[1]+"月" + dateString[2]+ "日";
    }

    /**
     * The limits are 372 days, 31 days, one day, one hour and one minute, checked from largest to
     * smallest with a strict greater-than. For example, a diff of 150000 ms gives "2分钟前", while
     * exactly 60000 ms or a future time (negative diff) gives "刚刚".
     */
    public static String getTimeFormatText(long date) {
        if (date == 0) {
            return "";
        }
        long diff = System.currentTimeMillis() - date;
        long r = 0;
        if (diff > 32140800000L) {
            r = (diff / 32140800000L);
            return r + "年前";
        }
        if (diff > 2678400000L) {
            r = (diff / 2678400000L);
            return r + "个月前";
        }
        if (diff > 86400000L) {
            r = (diff / 86400000L);
            return r + "天前";
        }
        if (diff > 3600000L) {
            r = (diff / 3600000L);
            return r + "小时前";
        }
        if (diff > 60000L) {
            r = (diff / 60000L);
            return r + "分钟前";
        }
        return "刚刚";
    }


    /**
     * 将时间转换为String字符串
     * @param time
     * @return
     */
    public static String formatTimeMonth(long time) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. format accepts the long because it is boxed as a Number.
        SimpleDateFormat d = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
        return d.format(time);
    }

    public static String formatTime(long time) {
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return d.format(time);
    }

    /**
     * 将时间周期换算成时间字符串
     * @param startTime 开始时间
     * @param timeDuration 时长
     * @return 返回字符串
     */
    public static String formatTimeToHour(long startTime, long timeDuration) {
        // Every branch calls formatTimeData with the same value, so the result is the text for the
        // time left until startTime + timeDuration. If that time has passed or is under a minute
        // away, the result is an empty string.
        long endTime = startTime + timeDuration;
        long now = System.currentTimeMillis();
        long times = endTime - now ;
        if (times > 24 * 60 * 60 * 1000) {
            //大于1天
            return formatTimeData(times);
        } else if (times > 60 * 60 * 1000) {
            //大于1小时
            return formatTimeData(times);
        } else if (times > 60 * 1000) {
            //大于1分钟
            return formatTimeData(times);
        } else {
            //1分钟以内
            return formatTimeData(times);
        }
    }

    /**
     * 将时间段写成字符形式
     * @param ms times
     * @return 返回字符格式
     */
    public static String formatTimeData(long ms) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        // Worked example: 90061000 ms is 1 day (86400000), then 1 hour (3600000), then 1 minute
        // (60000), with 1 s left. This gives "1天1小时1分". Units whose count is zero or negative are
        // left out.
        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh
                - minute * mi)
                / ss;

        StringBuilder builder = new StringBuilder();

        if(day > 0) {
            builder.append(day).append("天");
        }
        if(hour > 0) {
            builder.append(hour).append("小时");
        }
        if(minute > 0) {
            builder.append(minute).append("分");
        }

        return builder.toString();
    }

}
