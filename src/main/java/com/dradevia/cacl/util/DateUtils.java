/*
 * Formats and compares times given as Date objects or Unix seconds. Six shared static formatters
 * are bound to the zone cached in defaultZone. The static block sets that zone at class load, and
 * updateTimeZone must be called again after the device zone changes. isSameDay and formatTime
 * instead build fresh formatters that use the JVM default zone at call time.
 */
package com.dradevia.cacl.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    /**
     * 时间格式只精确到天 yyyy-MM-dd
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    /**
     * 时间格式只精确到小时 yyyy-MM-dd HH
     */
    public static SimpleDateFormat hourFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH");

    /**
     * 时间格式精确到秒 yyyy-MM-dd HH:mm:ss
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * 时间格式只精确到分 HH:mm
     */
    public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat(
            "HH:mm");

    /**
     * 12小时制时间格式只精确到分 hh:mm
     */
    public static final SimpleDateFormat hour12MinuteFormat = new SimpleDateFormat(
            "hh:mm");

    /**
     * 日期的月和日 MM.dd
     */
    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat(
            "MM.dd");

    /**
     * 系统默认时区
     */
    public static TimeZone defaultZone = TimeZone.getDefault();
    static {
        updateTimeZone();
    }


    /**
     * Both arguments are Unix seconds, and they match when their yyyy-MM-dd strings agree. For
     * example, 0 and 86399 are both 1970-01-01 in UTC but may fall on different days in other
     * zones.
     */
    public static boolean isSameDay(long begin,long end){
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String time1 = df.format(new Date(begin*1000));
        String time2 = df.format(new Date(end*1000));

        if(time1.equals(time2)){
            return true;
        }
        return false;

    }


    /**
     * 格式化日期为yyyy-MM-dd的字符串
     *
     * @param date 传入null，格式化当前时间
     * @return 返回格式化的日期
     */
    public static String formatDate(Date date) {
        if (date == null) {
            Calendar calendar = getCalendar();
            date = calendar.getTime();
        }
        return dateFormat.format(date);
    }

    /**
     * 两个日期之间的天数
     *
     * @param beginDate 应该是小日期
     * @param endDate   应该是大日期
     * @return 天数
     */
    public static long daysBetween(long beginDate, long endDate) {
        Date start = new Date(beginDate*1000);
        Date end = new Date(endDate*1000);
        // Counts whole 24-hour periods, truncated toward zero: 0 to 172799 seconds gives 1, and a
        // reversed pair gives a negative count.
        return (end.getTime() - start.getTime()) / (24 * 60 * 60 * 1000);
    }

    /**
     * 获取Calendar
     */
    public static Calendar getCalendar() {
        return Calendar.getInstance(defaultZone);
    }


    public static String  formatTime(long time){
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        // Converts seconds to milliseconds, so 3600 formats as 01:00 in UTC.
        Date date=new Date(time*1000);//获取时间
        return df.format(date);
    }

    /**
     * 更新时区
     */
    public static void updateTimeZone() {
        // Re-reads the JVM default zone, so later getCalendar calls and all six shared formatters
        // follow it.
        defaultZone = TimeZone.getDefault();
        dateFormat.setTimeZone(defaultZone);
        hourFormat.setTimeZone(defaultZone);
        dateTimeFormat.setTimeZone(defaultZone);
        hourMinuteFormat.setTimeZone(defaultZone);
        hour12MinuteFormat.setTimeZone(defaultZone);
        monthDayFormat.setTimeZone(defaultZone);
    }
}
