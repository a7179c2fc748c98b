// Stand-in of the host's tree grid: values as the tree grid takes them: a date as the milliseconds
// of its wall-clock time in the user's time zone, read as UTC.
package com.ibm.tivoli.maximo.miniapps.treegrid;

import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

public class TreeGridUtil
{
    /** What a writer of tree grid data knows of the user: the time zone. */
    public interface ITGSerializationHelper
    {
        TimeZone getUserTimeZone();
    }

    public static void write(TGJsonWriter writer, String name, Object value, ITGSerializationHelper helper) throws IOException
    {
        if (value instanceof Date)
        {
            long t = ((Date) value).getTime();
            value = t + (helper == null ? 0 : helper.getUserTimeZone().getOffset(t));
        }
        writer.set(name, value);
    }

    /** A date the tree grid sends (UTC milliseconds). */
    public static Date toMaximoDate(long date)
    {
        return new Date(date);
    }

    static long toTreeGrid(Date date, TimeZone zone)
    {
        return date.getTime() + zone.getOffset(date.getTime());
    }
}
