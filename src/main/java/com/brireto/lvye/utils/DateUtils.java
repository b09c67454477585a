/*
 * Gives the current year and month, and lays a month out as a Sunday-first grid for a calendar.
 */
package com.brireto.lvye.utils;

import java.util.Calendar;

/**
 * 签到日历用的日期工具
 */
public class DateUtils {

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * @return 当前月份 1-12
	 */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * 一个月的日历表格，6行7列（周日开始），不属于本月的格子为0
	 */
	public static int[][] getDayOfMonthFormat(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time of day and other fields, so only the date set next counts.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// Column of day 1, from 0 for Sunday to 6 for Saturday.
		int first = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int[][] days = new int[6][7];
		for (int day = 1; day <= count; day++) {
			// Example: a month starting on Wednesday has first 3, so day 1 lands at row 0 column 3
			// and day 5 at row 1 column 0. The largest case is 31 days plus an offset of 6, which
			// ends at cell 36 and fits 6 rows.
			int cell = first + day - 1;
			days[cell / 7][cell % 7] = day;
		}
		return days;
	}
}
