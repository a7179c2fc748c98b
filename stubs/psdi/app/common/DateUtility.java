// Stand-in of the host: date arithmetic on calendar days and minutes.
package psdi.app.common;

import com.ibm.tivoli.maximo.util.Range;

import java.util.Calendar;
import java.util.Date;

public class DateUtility
{
    /** The date at midnight of its day. */
    public static Date getDateOnly(Date date)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Whole calendar days from the second date to the first. */
    public static long timeDiffInDays(Date first, Date second)
    {
        return Math.round((getDateOnly(first).getTime() - getDateOnly(second).getTime()) / 86400000.0);
    }

    /** Whether the date's day lies between the range's start and end days. */
    public static boolean betweenDaysOnly(Date date, Range<Date> range, boolean includeStart, boolean includeEnd)
    {
        long fromStart = timeDiffInDays(date, range.getStart());
        long toEnd = timeDiffInDays(range.getEnd(), date);
        return (includeStart ? fromStart >= 0 : fromStart > 0) && (includeEnd ? toEnd >= 0 : toEnd > 0);
    }

    public static Date addDays(Date date, int days)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    /** The day of the first date at the time of day of the second. */
    public static Date combineDate(Date day, Date time)
    {
        Calendar t = Calendar.getInstance();
        t.setTime(time);
        Calendar c = Calendar.getInstance();
        c.setTime(getDateOnly(day));
        c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
        c.set(Calendar.SECOND, t.get(Calendar.SECOND));
        return c.getTime();
    }

    public static Date addMinutes(Date date, int minutes)
    {
        return new Date(date.getTime() + minutes * 60000L);
    }
}
