/*
 * Formats dates for display, deciding "today" by the device's default time zone.
 */
package com.brireto.lvye.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具
 */
public class DataUtils {

	/**
	 * 按格式返回当前日期
	 */
	public static String getDate(String pattern) {
		// The pattern decides the output. Example: "yyyy-MM-dd" gives the day string that toToday
		// compares against.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/**
	 * 今天的时间显示为HH:mm，其余显示为MM-dd
	 * @param time yyyy-MM-dd HH:mm:ss
	 */
	public static String toToday(String time) throws ParseException {
		// Throws ParseException when time does not start with the yyyy-MM-dd HH:mm:ss form.
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
		// Compares calendar-day strings, not instants: 14:05:30 today gives 14:05, while the same
		// time on any other day gives only month and day, so different years look alike.
		if (new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date).equals(getDate("yyyy-MM-dd"))) {
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
	}
}
