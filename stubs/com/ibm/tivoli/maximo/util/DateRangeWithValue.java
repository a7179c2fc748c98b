// Stand-in of the host: a range of dates carrying a number (hours, minutes or a quantity).
package com.ibm.tivoli.maximo.util;

import java.util.Date;

public class DateRangeWithValue extends DateRange
{
    private double value;

    public DateRangeWithValue(Date start, Date end, double value)
    {
        super(start, end);
        this.value = value;
    }

    public double getValue()
    {
        return value;
    }

    public void setValue(double value)
    {
        this.value = value;
    }
}
