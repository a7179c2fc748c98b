// Stand-in of the host's scheduler: the weeks of a resource schedule, counted from its first day.
package com.ibm.tivoli.maximo.skd.gworkassign.model;

import com.ibm.tivoli.maximo.skd.gresource.model.GRSchedule;

import java.util.Date;

import psdi.app.common.DateUtility;

public class WeekUtility
{
    private Date firstDay;

    public void init(GRSchedule schedule)
    {
        firstDay = schedule.getFirstDayMonth();
    }

    /** The week of the date, 0 for the schedule's first week. */
    public int getWeekIndex(Date date)
    {
        return (int) Math.floorDiv(DateUtility.timeDiffInDays(date, firstDay), 7L);
    }
}
