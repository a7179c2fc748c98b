// Stand-in of the host's scheduler: helpers of the work assignment schedule. The activity of a
// work order's assignment has the id WORKORDERID, or WORKORDERID:ASSIGNMENTID for one assignment.
package com.ibm.tivoli.maximo.miniapps.scheduler.gworkassign;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class GWAGanttUtil
{
    public static String buildGWAAssignmentID(MboRemote workOrder, MboRemote assignment) throws MXException, RemoteException
    {
        return workOrder.getString("WORKORDERID") + (assignment == null ? "" : ":" + assignment.getString("ASSIGNMENTID"));
    }
}
