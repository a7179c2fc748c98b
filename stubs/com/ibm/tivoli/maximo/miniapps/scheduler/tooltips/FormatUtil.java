// Stand-in of the host's scheduler: a value written for the user by its attribute type (3 date,
// 4 date and time: in the user's locale and time zone).
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import java.text.DateFormat;
import java.util.Date;

import psdi.security.UserInfo;

public class FormatUtil
{
    public static String formatObject(Object value, int dataType, UserInfo userInfo, boolean forEdit)
    {
        if (value instanceof Date && (dataType == 3 || dataType == 4))
        {
            DateFormat format = dataType == 3 ? DateFormat.getDateInstance(DateFormat.SHORT, userInfo.getLocale())
                : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, userInfo.getLocale());
            format.setTimeZone(userInfo.getTimeZone());
            return format.format((Date) value);
        }
        return String.valueOf(value);
    }
}
