// Stand-in of the host's scheduler: an activity of a schedule.
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.util.DateRange;

import psdi.mbo.Mbo;

public class Activity extends MXActivity
{
    public Activity(Mbo record)
    {
        super(record);
    }

    public Activity()
    {
        super();
    }

    public String getId()
    {
        return getID();
    }

    /** From its start to its end; null when it has neither. */
    public DateRange getTimeInterval()
    {
        return getStartTime() == null && getEndTime() == null ? null : new DateRange(getStartTime(), getEndTime());
    }
}
