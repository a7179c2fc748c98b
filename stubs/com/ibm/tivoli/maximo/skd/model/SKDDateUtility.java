// Stand-in of the host's scheduler: date helpers.
package com.ibm.tivoli.maximo.skd.model;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SKDDateUtility
{
    /** Midnight of the date's day in the time zone. */
    public static Date getDateOnly(Locale locale, TimeZone timeZone, Date date)
    {
        Calendar c = Calendar.getInstance(timeZone, locale);
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
