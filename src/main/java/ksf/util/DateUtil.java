/*
 * Wraps a Date that add shifts in place. Years and months go through Calendar, with the day
 * clamped to the end of the target month. Days through seconds add fixed millisecond spans.
 * checkNowYYYYMM compares a date with the current year and month.
 */
package ksf.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日付計算ユーティリティ
 */
public class DateUtil {

	/** フィールド 3:日 4:時 5:分 6:秒 のミリ秒 */
	private static final long[] MSEC = {0, 0, 0, 86400000L, 3600000L, 60000L, 1000L};

	private Date date;

	public DateUtil(Date d) {
		date = d;
	}

	/**
	 * 日時を加減算する
	 * @param field  1:年 2:月 3:日 4:時 5:分 6:秒
	 * @param amount 増減値（負で減算）
	 */
	public void add(int field, int amount) {
		if (field == 1 || field == 2) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// 年月を月数に直して計算
			int m = cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH) + (field == 1 ? amount * 12 : amount);
			// Calendar months run from 0 to 11, so month 1 is February; e.g. March 2024 minus one
			// month gives m 24289, year 2024, month 1.
			int year = m / 12;
			int month = m % 12;
			int day = cal.get(Calendar.DATE);
			// 移動先の月末を越える日は月末にする（1/31 + 1ヶ月 = 2/28）
			int last = (month == 1) ? ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28)
					: (month == 3 || month == 5 || month == 8 || month == 10) ? 30 : 31;
			cal.set(Calendar.DATE, 1);
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DATE, day > last ? last : day);
			date = cal.getTime();
		} else {
			// add(4,-2) subtracts 7200000 ms; a fixed span can differ from the calendar day across
			// a daylight-saving change.
			date = new Date(date.getTime() + MSEC[field] * amount);
		}
	}

	public Date getDate() {
		return date;
	}

	/**
	 * 今月の日付か
	 * @return 現在と同じ年・月ならtrue
	 */
	public static boolean checkNowYYYYMM(Date d) {
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		return now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
				&& now.get(Calendar.MONTH) == cal.get(Calendar.MONTH);
	}
}
