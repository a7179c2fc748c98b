// Stand-in of the host's scheduler: recalculates a resource's totals of a week. The totals are the
// host's; here the resource only keeps the index of the week recalculated (user data WEEKDATA).
package com.ibm.tivoli.maximo.skd.gresource.model;

import com.ibm.tivoli.maximo.amcrew.app.AMCrewRemote;
import com.ibm.tivoli.maximo.skd.gworkassign.model.Resource;
import com.ibm.tivoli.maximo.skd.gworkassign.model.WeekUtility;

import java.util.Date;

import psdi.app.labor.LaborRemote;

public class ResourceUtility
{
    public void calculateLaborWeekData(GRSchedule schedule, Resource resource, Date firstDayWeek, LaborRemote labor, WeekUtility weeks, int week)
    {
        resource.setUserData("WEEKDATA", week);
    }

    public void calculateCrewWeekData(GRSchedule schedule, Resource resource, Date firstDayWeek, AMCrewRemote crew, WeekUtility weeks, int week)
    {
        resource.setUserData("WEEKDATA", week);
    }
}
