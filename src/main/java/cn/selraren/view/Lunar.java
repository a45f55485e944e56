/*
 * Converts a Gregorian Calendar date to a Chinese lunar year, month and day. It counts days from
 * the lunar new year of 1900, then subtracts whole lunar years and then months, whose lengths it
 * reads from the packed table. toString formats the result as a stem-branch year, a month name and
 * a day name. The table is read only through leapMonth, leapDays, monthDays and yearDays.
 */
package cn.selraren.view;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 农历日期，由1900-2100年的农历数据表推算，toString如"癸卯年腊月廿三"
 */
public class Lunar {
	/**
	 * 每年一项：低4位为闰月月份（0为无闰月），第5-16位为1-12月大小（1为30天），
	 * 第17位为闰月大小
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
			0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a4d0, 0x0d150, 0x0f252, // 2090
			0x0d520 // 2100
	};
	/**
	 * Indexed in toString by (year - 4) mod 10; ZHI uses (year - 4) mod 12.
	 */
	private static final String[] GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] ZHI = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	/**
	 * Indexed by month - 1, so month 1 gives 正 and month 12 gives 腊.
	 */
	private static final String[] MONTH_NAME = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	/**
	 * Indexed by d / 10: 0 for days 1-9, 1 for 11-19 and 2 for 21-29.
	 */
	private static final String[] DAY_TEN = { "初", "十", "廿", "三" };
	private static final String[] DAY_ONE = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	/**
	 * Lunar year from 1900 to 2100; month runs 1-12 and day 1-30.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * True when the date falls in the leap month that follows month.
	 */
	private boolean leap;

	public Lunar(Calendar cal) {
		super();
		// 1900-01-31为农历1900年正月初一
		int offset = (int) (dayNumber(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH)) - dayNumber(1900, Calendar.JANUARY, 31));
		// Subtracts whole lunar years while the remaining days cover them. The loop stops at 2100,
		// the table's last entry at index 200.
		year = 1900;
		while (year < 2100 && offset >= yearDays(year)) {
			offset -= yearDays(year);
			year++;
		}
		// Each regular month is tested first. When it is the year's leap month, its leap copy
		// comes right after it, so a date past month m but inside that copy keeps month m and sets
		// leap.
		int leapMonth = leapMonth(year);
		for (month = 1; month <= 12; month++) {
			if (offset < monthDays(year, month)) {
				break;
			}
			offset -= monthDays(year, month);
			if (month == leapMonth) {
				if (offset < leapDays(year)) {
					leap = true;
					break;
				}
				offset -= leapDays(year);
			}
		}
		// The offset counts from 0, so 1900-01-31 gives offset 0 and yields year 1900, month 1,
		// day 1.
		day = offset + 1;
	}

	/**
	 * Days since the epoch. The time is cleared in UTC, so the millisecond count is an exact
	 * multiple of a day and no daylight-saving hour can shift the result. The calendar fields come
	 * from cal, so the date used is cal's own local date.
	 */
	private static long dayNumber(int y, int m, int d) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(y, m, d);
		return utc.getTimeInMillis() / 86400000L;
	}

	private static int yearDays(int y) {
		// 348 is 12 months × 29 days. Each set bit from 0x8000 down to 0x10 (12 bits) marks a
		// 30-day month and adds one; the leap month's days are added last.
		int sum = 348;
		for (int i = 0x8000; i > 0x8; i >>= 1) {
			if ((LUNAR_INFO[y - 1900] & i) != 0) {
				sum++;
			}
		}
		return sum + leapDays(y);
	}

	private static int leapMonth(int y) {
		// The low 4 bits give the leap month's number; 0 means no leap month.
		return LUNAR_INFO[y - 1900] & 0xf;
	}

	private static int leapDays(int y) {
		if (leapMonth(y) == 0) {
			return 0;
		}
		return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	private static int monthDays(int y, int m) {
		// m=1 tests 0x8000 and m=12 tests 0x10, the same 12 bits yearDays counts.
		return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	/**
	 * Days 10 and 20 need their own names, since the general rule would give 十十 and 廿十. Other days
	 * follow the rule: 5 gives 初五, 15 gives 十五 and 23 gives 廿三.
	 */
	private static String dayName(int d) {
		if (d == 10) {
			return "初十";
		}
		if (d == 20) {
			return "二十";
		}
		if (d == 30) {
			return "三十";
		}
		return DAY_TEN[d / 10] + DAY_ONE[(d - 1) % 10];
	}

	@Override
	public String toString() {
		// Year 1900 gives (1896) mod 10 = 6, which is 庚, and mod 12 = 0, which is 子. So leap month
		// 4, day 23, would read 庚子年闰四月廿三.
		return GAN[(year - 4) % 10] + ZHI[(year - 4) % 12] + "年" + (leap ? "闰" : "")
				+ MONTH_NAME[month - 1] + "月" + dayName(day);
	}
}
