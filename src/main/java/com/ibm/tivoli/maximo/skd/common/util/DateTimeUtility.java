package com.ibm.tivoli.maximo.skd.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the scheduler: a day's start, the earlier or later of two dates (either may be
 * null) and the minutes between two dates.
 */
public class DateTimeUtility {

	/**
	 * The date at 00:00:00.000 of its day, in the default time zone.
	 */
	public static Date trimToDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	public static Date returnEarliest(Date first, Date second) {
		if (first == null)
			return second;
		if (second == null)
			return first;
		return second.before(first) ? second : first;
	}

	public static Date returnLatest(Date first, Date second) {
		if (first == null)
			return second;
		if (second == null)
			return first;
		return second.after(first) ? second : first;
	}

	/**
	 * Minutes from start to end.
	 */
	public static double durationBetweenTwoDates(Date start, Date end) {
		return (end.getTime() - start.getTime()) / 60000D;
	}
}
