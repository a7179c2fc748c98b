// Stand-in of the host's scheduler: values summed in buckets of a day, a week or a month. A
// bucket's key is its first day (yyyy-MM-dd); get gives the bucket's range and its sum.
package com.ibm.tivoli.maximo.util.buckets;

import com.ibm.tivoli.maximo.util.DateRangeWithValue;
import psdi.app.common.DateUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class AbstractShiftBucketDataSet implements IDataSet
{
    private final int period;
    private final Map<String, DateRangeWithValue> buckets = new TreeMap<String, DateRangeWithValue>();

    /** period: Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR or Calendar.MONTH. */
    public AbstractShiftBucketDataSet(int period)
    {
        this.period = period;
    }

    private Calendar bucketStart(Date date)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtility.getDateOnly(date));
        if (period == Calendar.WEEK_OF_YEAR)
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        else if (period == Calendar.MONTH)
            c.set(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    public String calculateKey(Date date)
    {
        return new SimpleDateFormat("yyyy-MM-dd").format(bucketStart(date).getTime());
    }

    public DateRangeWithValue get(String key)
    {
        return buckets.get(key);
    }

    /** Adds the value to the bucket of the date. */
    public void add(Date date, double value)
    {
        String key = calculateKey(date);
        DateRangeWithValue bucket = buckets.get(key);
        if (bucket == null)
        {
            Calendar start = bucketStart(date);
            Calendar end = (Calendar) start.clone();
            end.add(period == Calendar.DAY_OF_MONTH ? Calendar.DATE : period, 1);
            bucket = new DateRangeWithValue(start.getTime(), end.getTime(), 0);
            buckets.put(key, bucket);
        }
        bucket.setValue(bucket.getValue() + value);
    }
}
