/*
 * Holds a friend's profile and derives day counts from the yyyy-MM-dd birthday and memorial day
 * strings, recomputed on every getter call against the current local date.
 */
package com.zr.study.entity;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 微信好友信息，天数都从今天算起
 */
@Data
@AllArgsConstructor
public class Friend {

    /** 姓名 */
    private String fullName;

    /** 年龄 */
    private Integer howOld;

    /** 省份 */
    private String province;

    /** 城市 */
    private String city;

    /** 生日，yyyy-MM-dd */
    private String birthday;

    /** 纪念日，yyyy-MM-dd */
    private String memorialDay;

    /**
     * 已经活了多少天
     */
    public String getHowLongLived() {
        // A birthday later than today gives a negative count.
        return String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(birthday), LocalDate.now()));
    }

    /**
     * 距离下一个生日的天数
     */
    public String getNextBirthdayDays() {
        return String.valueOf(daysToNext(birthday));
    }

    /**
     * 距离下一个纪念日的天数
     */
    public String getNextMemorialDay() {
        return String.valueOf(daysToNext(memorialDay));
    }

    /**
     * 距离该日期下一个周年的天数，当天为0
     */
    private static long daysToNext(String date) {
        LocalDate today = LocalDate.now();
        LocalDate day = LocalDate.parse(date);
        // Shifting by the year difference moves the date into the current year; a Feb 29 date
        // lands on Feb 28 in non-leap years.
        LocalDate next = day.plusYears(today.getYear() - day.getYear());
        // If this year's anniversary has already passed, next year's is used; an anniversary
        // falling today is not before today, so the result is 0.
        if (next.isBefore(today)) {
            next = day.plusYears(today.getYear() - day.getYear() + 1L);
        }
        return ChronoUnit.DAYS.between(today, next);
    }
}
