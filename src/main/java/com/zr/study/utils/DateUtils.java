/*
 * Static helpers that map a date string to another date string: the last day of its month, or the
 * same day one year earlier. Each call creates its own SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package com.zr.study.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import lombok.SneakyThrows;

public class DateUtils {
    public static final String yyyyMMdd = "yyyy-MM-dd";
    public static final String yyyyMM = "yyyy-MM";
    public static final String yyyy = "yyyy";
    public static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";
    public static final String yyyyMMddCN = "yyyy年MM月dd日";
    public static final String yyyyMMCN = "yyyy年MM月";
    public static final String yyyyCN = "yyyy年";



    /**
     * 得到该月的最后一天
     * @param str 时间
     */
    @SneakyThrows
    public static String getLastDayOfMonth(String str) {
        // 格式化日期
        SimpleDateFormat sdf = new SimpleDateFormat(yyyyMM);
        // 格式化日期
        SimpleDateFormat sdf1 = new SimpleDateFormat(yyyyMMdd);

        // 获取实例
        Calendar cal = Calendar.getInstance();
        // Only the first seven characters (yyyy-MM) are parsed, so the day is dropped and input
        // shorter than seven characters throws.
        cal.setTime(sdf.parse(str.substring(0,7)));
        // 获取月最后一天
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The maximum depends on the parsed month: a February in a leap year gives 29, so the
        // result is that month's 29th.
        cal.set(Calendar.DAY_OF_MONTH, lastDay);

        return sdf1.format(cal.getTime());
    }

    /**
     * 获取去年的今天
     * @param str 时间
     */
    @SneakyThrows
    public static String getLastYearOfToday(String str) {
        // 获取实例
        Calendar calendar = Calendar.getInstance();

        // 格式化日期
        DateFormat sdf1 = new SimpleDateFormat(yyyyMMdd);

        calendar.setTime(sdf1.parse(str));
        // Calendar clamps an invalid day, so input on February 29 gives February 28 of the
        // previous year.
        calendar.add(Calendar.YEAR, -1);

        return sdf1.format(calendar.getTime());
    }

}
