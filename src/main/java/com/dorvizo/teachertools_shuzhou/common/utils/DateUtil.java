/*
 * Date helpers built on Calendar and SimpleDateFormat in the default time zone and locale:
 * comparisons by calendar day, building and formatting dates from fields or milliseconds, and a
 * day count from a timestamp up to today. The compareToToday overloads funnel into compareDate,
 * and the formatDate overloads taking milliseconds or a Date end in formatDate(Date, String),
 * which a fresh formatter renders on each call.
 */
package com.dorvizo.teachertools_shuzhou.common.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static String DATE_FORMAT = "yyyy-MM-dd";
	public static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static String HOUR_FORMAT = "HH:mm:ss";
	public static String HOUR_MINUTE_FORMAT = "HH:mm";
	public static String YEAR_FORMAT = "yyyy";
	public static String MONTHDAY_FORMAT = "MM/dd";

	/**
	 * 比较两个日期大小，date1>date2,返回正数，date1<date2,返回负数,相等为0,有一个为null时返回Integer.MAX_VALUE
	 * 
	 * @param date1
	 * @param date2
	 */
	public static int compareDate(Date date1, Date date2) {
		// Each date is packed as year*10000 + month*100 + day, with month 0 to 11 and day at most
		// 31, so the fields never overlap and the sign follows calendar order; time of day is
		// ignored. The size is not a day count: month 2 day 5 minus month 1 day 28 in the same
		// year gives 205 - 128 = 77.
		int result = Integer.MAX_VALUE;
		if (date1 != null && date2 != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date1);
			int year1 = cal.get(Calendar.YEAR);
			int month1 = cal.get(Calendar.MONTH);
			int day1 = cal.get(Calendar.DAY_OF_MONTH);
			cal.setTime(date2);
			int year2 = cal.get(Calendar.YEAR);
			int month2 = cal.get(Calendar.MONTH);
			int day2 = cal.get(Calendar.DAY_OF_MONTH);
			int valu1 = year1 * 10000 + month1 * 100 + day1;
			int valu2 = year2 * 10000 + month2 * 100 + day2;
			result = valu1 - valu2;
		}
		return result;
	}

	/**
	 * 当前日期和给定的日期相比
	 * 
	 * @param date
	 */
	public static int compareToToday(Date date) {
		return compareDate(date, new Date());
	}

	/**
	 * 当前日期和给定的日期相比
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	public static int compareToToday(int year, int month, int day) {
		return compareToToday(getDate(year, month, day));
	}

	public static Date getDate(int year, int month, int day) {
		// month is 0-based as in Calendar; set(year, month, day) changes only the date fields, so
		// hour, minute, second and millisecond keep the current time.
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		return cal.getTime();
	}

	/**
	 * 将给定的年,月,日 和提供的日期格式,格式化成字符串
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param formatStr
	 */
	public static String formatDate(int year, int month, int day, String formatStr) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		// A new SimpleDateFormat per call means no formatter state is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		return sdf.format(cal.getTime());
	}

	/**
	 * 将给定的毫秒和提供的日期格式,格式化成字符串
	 * 
	 * @param longValue
	 * @param formatStr
	 */
	public static String formatDate(long longValue, String formatStr) {
		return formatDate(new Date(longValue), formatStr);
	}

	public static String formatDate(Date date, String formatStr) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		return sdf.format(cal.getTime());
	}


	/**
	 * 我的收藏中的收藏时间的格式化
	 * 
	 * @param collectTime
	 */
	public static String getMyCollectTime(long collectTime) {
		String dateString = "";
		try {
			// Result is the year, a newline, then "MM/dd"; any exception gives an empty string.
			String year = DateUtil.formatDate(collectTime, YEAR_FORMAT);
			String monthDay = DateUtil.formatDate(collectTime, MONTHDAY_FORMAT);
			dateString = year + "\n" + monthDay;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateString;
	}

	/**
	 * 根据一年中的第几天得到与今天相差的天数
	 * 
	 * @param collectTime
	 */
	public static int getDays(long collectTime) {
		Calendar beforeTime = Calendar.getInstance();
		beforeTime.setTime(new Date(collectTime));
		int beforeDays = beforeTime.get(Calendar.DAY_OF_YEAR);
		Log.e("DateUtil", "dayOfYear = " + beforeDays);

		Calendar c2 = Calendar.getInstance();
		c2.setTime(new Date());
		int currentDays = c2.get(Calendar.DAY_OF_YEAR);
		Log.e("DateUtil", "currentDayOfYear = " + currentDays);
		// Each whole year between the two adds its length in days.
		while (beforeTime.get(Calendar.YEAR) < c2.get(Calendar.YEAR)) {
			// Example: a timestamp on day 360 of a 365-day year with today on day 3 of the next
			// year adds 365 once, giving 368 - 360 = 8.
			currentDays += beforeTime.getActualMaximum(Calendar.DAY_OF_YEAR);
			beforeTime.add(Calendar.YEAR, 1);
		}

		return (currentDays - beforeDays);
	}

	private static final String TAG = "DateUtil";
}
