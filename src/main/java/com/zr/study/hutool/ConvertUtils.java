/*
 * Standalone main that calls Hutool's Convert helpers on sample values: strings, arrays, a date,
 * lists, charset, time unit and Chinese digits.
 */
package com.zr.study.hutool;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.lang.TypeReference;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConvertUtils {

    public static void main(String[] args) {
        //转换为字符串
        Integer integer = 0;
        Convert.toStr(integer);
        int[] ints = {1, 2, 3, 4, 5};
        Convert.toStr(ints);
        String[] str = {"1", "2", "3", "4"};
        Integer[] anInt = Convert.toIntArray(str);
        //转换为日期对象
        String dateStr = "2023-01-01";
        Date date = Convert.toDate(dateStr);
        //转换为集合
        Object[] a = {"a", "你", "好", "", 1};
        List<?> list0 = Convert.convert(List.class, a);
        List<?> list1 = Convert.toList(a);
        List<String>   list2= Convert.convert(new TypeReference<List<String>>(){}, a);


        String a1 = "我不是乱码";
        Convert.convertCharset(a1, "UTF-8", "ISO-8859-1");
        // TimeUnit conversion truncates, so 4535345 ms gives 75 minutes, not 75.6.
        Convert.convertTime(4535345L, TimeUnit.MILLISECONDS, TimeUnit.MINUTES);
        String s = Convert.digitToChinese(1234567);
    }



}
