// Stand-in of the host's scheduler: the user's formats for the scheduler's pages.
package com.ibm.tivoli.maximo.skd.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SKDUIInfo
{
    public static class SKDUserLocaleData
    {
        private final Locale locale;

        SKDUserLocaleData(Locale locale)
        {
            this.locale = locale;
        }

        /** The pattern of a date and time of the user's locale. */
        public String getDisplayDateTimePattern()
        {
            return ((SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale)).toPattern();
        }
    }

    private final SKDUserLocaleData localeData;

    public SKDUIInfo(Locale locale)
    {
        localeData = new SKDUserLocaleData(locale);
    }

    public SKDUserLocaleData getSKDUserLocaleData()
    {
        return localeData;
    }
}
