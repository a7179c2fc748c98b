// Stand-in of the host's scheduler: helpers of the work assignment schedule. The activity of a
// work order's assignment has the id WORKORDERID, or WORKORDERID:ASSIGNMENTID for one assignment.
// An activity's resources are its RESOURCEID (as "Resources"); no conflicts are looked for; its
// date columns are written in the user's time.
package com.ibm.tivoli.maximo.miniapps.scheduler.gworkassign;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.gworkassign.model.Activity;
import com.ibm.tivoli.maximo.skd.gworkassign.model.GWASchedule;
import com.ibm.tivoli.maximo.skd.model.Column;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class GWAGanttUtil
{
    public static String buildGWAAssignmentID(MboRemote workOrder, MboRemote assignment) throws MXException, RemoteException
    {
        return workOrder.getString("WORKORDERID") + (assignment == null ? "" : ":" + assignment.getString("ASSIGNMENTID"));
    }

    public static void setResources(GWASchedule schedule, Activity activity)
    {
        if (activity.get("RESOURCEID") != null)
            activity.put("Resources", activity.get("RESOURCEID"));
    }

    public static void detectAllConflicts(Activity activity, GWASchedule schedule, Object resources, Object conflicts)
    {
    }

    public static void setDateColumns(List<Column> dateColumns, Activity row, TimeZone timeZone)
    {
        for (Column column : dateColumns)
            if (row.get(column.getId()) instanceof Date)
                row.put(column.getId(), GanttUtil.toTreeGridDate((Date) row.get(column.getId()), timeZone));
    }
}
