/*
 * Grid adapter for a check-in calendar. days is a rows-by-seven table in which 0 marks an empty
 * cell, and each cell is drawn as a TextView that is highlighted when its date string is in the
 * signed list. Positions run row by row, so position 9 is row 1, column 2.
 */
package com.brireto.lvye.profile;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * 签到日历的表格，已签到的日期标记出来
 */
public class DateAdapter extends BaseAdapter {

	private Context context;
	private int[][] days;
	private int year;
	private int month;
	private List<String> signDays;

	public DateAdapter(Context context, int[][] days, int year, int month, String[] info) {
		this.context = context;
		this.days = days;
		this.year = year;
		this.month = month;
		// info must be non-null; its entries are compared as year-month-day strings.
		this.signDays = Arrays.asList(info);
	}

	@Override
	public int getCount() {
		// Every row holds seven cells, so a five-row table gives 35 positions.
		return days.length * 7;
	}

	@Override
	public Object getItem(int position) {
		return days[position / 7][position % 7];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 该格子的日期是否已签到
	 */
	public boolean isSigned(int position) {
		int day = days[position / 7][position % 7];
		// Month and day are zero-padded to two digits, so month 3 and day 5 become 03 and 05 in
		// the matched string; empty cells are never marked as signed.
		return day != 0 && signDays.contains(String.format("%d-%02d-%02d", year, month, day));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = convertView == null ? new TextView(context) : (TextView) convertView;
		int day = days[position / 7][position % 7];
		textView.setGravity(Gravity.CENTER);
		textView.setText(day == 0 ? "" : String.valueOf(day));
		if (isSigned(position)) {
			textView.setBackgroundColor(Color.rgb(0xe6, 0x5c, 0x00));
			textView.setTextColor(Color.WHITE);
		} else {
			// Both branches set the colours, so a recycled view does not keep the previous cell's
			// highlight.
			textView.setBackgroundColor(Color.TRANSPARENT);
			textView.setTextColor(Color.DKGRAY);
		}
		return textView;
	}
}
