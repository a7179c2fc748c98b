// Stand-in of the host: a range of dates.
package com.ibm.tivoli.maximo.util;

import java.util.Date;

public class DateRange extends Range<Date>
{
    public DateRange(Date start, Date end)
    {
        super(start, end);
    }
}
