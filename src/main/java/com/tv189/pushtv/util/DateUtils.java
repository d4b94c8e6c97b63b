/*
 * Formats the current time as text: today shifted by a day offset in a pattern the caller gives,
 * or a fixed 14-digit timestamp in the Asia/Shanghai zone.
 */
package com.tv189.pushtv.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期处理工具类
 */
public class DateUtils {
	private static final String TAG = DateUtils.class.getSimpleName();

	/**
	 * 格式化今日日期
	 *
	 * @param pattern
	 *			   格式化模式，见{@link SimpleDateFormat}
	 *
	 * @return 今日日期
	 */
	public static String formatDate(String pattern) {
		return formatDateOffset(pattern, 0);
	}

	/**
	 * 格式化日期偏移值
	 *
	 * @param pattern
	 *			   格式化模式，见{@link SimpleDateFormat}
	 *
	 * @param dateOffset
	 *			   日期偏移值
	 *
	 * @return 今日偏移日期
	 */
	public static String formatDateOffset(String pattern, int dateOffset) {
		// Uses the default time zone and rolls over month and year ends; e.g. offset -1 with
		// "yyyy-MM-dd" yields yesterday's date, and offset 0 yields today's.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, dateOffset);

		SimpleDateFormat df = new SimpleDateFormat(pattern);
		
		return df.format(c.getTime());
	}
	
	/**
	 * 当前时间
	 */
	public static String currentTimestamp() {
		
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
		fmt.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		
		return fmt.format(new Date());
	}
}
