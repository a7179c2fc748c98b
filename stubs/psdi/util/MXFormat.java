// Stand-in of the host: the formats values are shown in.
package psdi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MXFormat
{
    /** How "yes" is shown to a user of the locale. */
    public static String getDisplayYesValue(Locale locale)
    {
        return "Y";
    }

    /** The time of the date as a user of the locale reads it in the time zone. */
    public static String timeToString(java.util.Date date, Locale locale, java.util.TimeZone timeZone)
    {
        java.text.DateFormat format = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, locale);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /** Hours as a duration shown as hours and minutes: 2.5 is "2:30". */
    public static String doubleToDuration(double hours)
    {
        long minutes = Math.round(hours * 60);
        return String.format("%d:%02d", minutes / 60, minutes % 60);
    }

    /** How "no" is shown to a user of the locale. */
    public static String getDisplayNoValue(Locale locale)
    {
        return "N";
    }

    public static Date stringToDate(String value) throws MXException
    {
        for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" })
        {
            try
            {
                return new SimpleDateFormat(pattern).parse(value.trim());
            }
            catch (ParseException e)
            {
                // try the next pattern
            }
        }
        throw new MXApplicationException("system", "invaliddate", new Object[] { value });
    }
}
