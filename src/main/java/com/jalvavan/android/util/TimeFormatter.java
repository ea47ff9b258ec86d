/*
 * Turns a server timestamp into short relative Chinese text measured against the current time,
 * using its own day and year comparisons. Unparseable input gives "".
 */
package com.jalvavan.android.util;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    //一分钟的毫秒值，用于判断
    public static final long minuteMillis = 1000 * 60;
    //一小时的毫秒值，用于判断
    public static final long hourMillis = minuteMillis * 60;
    //一天的毫秒值，用于判断
    public static final long dayMillis = hourMillis * 24;

    /**
     * 把服务器返回的时间转换成相对于本地当前时间的显示文字
     */
    public static String formatRelativeTime(String sourceTime){
        // A ParseException is caught below and leaves this empty string as the result.
        String targetTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        try {
            Date sourceDate = sdf.parse(sourceTime);
            Date targetDate = new Date();

            long intervalMilliseconds = targetDate.getTime() - sourceDate.getTime();

            // The result is negative when the source day is earlier: -1 means yesterday, even
            // across a year end.
            int betweenDays = daysBetween(sourceDate,targetDate);
            //不超过10分钟报告是刚刚
            if(intervalMilliseconds <= 10 * minuteMillis){
                targetTime = "刚刚";
            }
            //当天的消息
            else if (intervalMilliseconds < hourMillis){
                // For example, 25 minutes is 1,500,000 ms, giving "25分钟前".
                long minutes = intervalMilliseconds/minuteMillis;
                targetTime = minutes+"分钟"+"前";
            }
            else if (betweenDays == 0){
                // Whole hours, rounded down: 3 h 20 min gives "3小时前".
                long hours = intervalMilliseconds/hourMillis;
                targetTime = hours+"小时"+"前";
            }

            //昨天的消息，
            else if (betweenDays == -1){
                targetTime = "昨天"+ DateFormat.format("HH:mm", sourceDate);
            }


            else if (isSameYear(sourceDate,targetDate) && betweenDays < -1){
                targetTime = DateFormat.format("MM-dd",sourceDate).toString();
            }

            else{
                targetTime = DateFormat.format("yyyy-MM",sourceDate).toString();
            }



        } catch (ParseException e) {
            e.printStackTrace();

        }

        return targetTime;
    }
    //判断在同一年
    public static boolean isSameYear(Date date1, Date date2){
        // Compares calendar years in the default time zone.
        Calendar calender1 = Calendar.getInstance();
        calender1.setTime(date1);
        int year1 = calender1.get(Calendar.YEAR);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        int year2 = calendar2.get(Calendar.YEAR);
        return year1 == year2;

    }
    //相对天数，跨年时算上中间各年的天数
    public static int daysBetween(Date smdate, Date bdate)
    {
        // Steps smdate's year up to bdate's, adding each year's length to bdate's day number. For
        // example, day 365 of a 365-day year against day 1 of the next year gives 365 - (1 + 365)
        // = -1. If smdate is in a later year, the loop is skipped and only the day numbers are
        // compared.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(smdate);
        int dayOfYear1 = cal1.get(Calendar.DAY_OF_YEAR);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(bdate);
        int dayOfYear2 = cal2.get(Calendar.DAY_OF_YEAR);
        while (cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR)) {
            dayOfYear2 += cal1.getActualMaximum(Calendar.DAY_OF_YEAR);
            cal1.add(Calendar.YEAR, 1);
        }
        return dayOfYear1 - dayOfYear2;
    }
}
