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
            value = helper == null ? ((Date) value).getTime() : toTreeGrid((Date) value, helper.getUserTimeZone());
        writer.set(name, value);
    }

    /** A date the tree grid sends (UTC milliseconds). */
    public static Date toMaximoDate(long date)
    {
        return new Date(date);
    }

    /** A date for the tree grid: its wall-clock time in the time zone, as milliseconds in UTC. */
    public static long toTreeGrid(Date date, TimeZone zone)
    {
        return date.getTime() + zone.getOffset(date.getTime());
    }
}
