// Stand-in of the host's scheduler: a work assignment schedule; the week shown is the one of the
// project's start (STARTDATEACM; the server's date when it has none), from the first day of the
// week at midnight.
package com.ibm.tivoli.maximo.skd.gworkassign.model;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.ProjectModel;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import psdi.app.common.DateUtility;
import psdi.mbo.Mbo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class GWASchedule extends ProjectModel
{
    public GWASchedule(String projectId) throws MXException, RemoteException
    {
        super(projectId);
    }

    protected MXActivity newActivity(Mbo record)
    {
        return new Activity(record);
    }

    /** The activities of the work order's assignments: those whose record is of the work order (OBJECTID). */
    public List<Activity> getActivitiesForWorkOrderId(long workOrderId)
    {
        List<Activity> found = new ArrayList<Activity>();
        for (MXActivity activity : getActivities())
            if (String.valueOf(workOrderId).equals(activity.getString("OBJECTID")))
                found.add((Activity) activity);
        return found;
    }

    @SuppressWarnings("unchecked")
    public java.util.List<Activity> getActivities()
    {
        return (java.util.List<Activity>) super.getActivities();
    }

    public Date getSelectedFirstDayWeek()
    {
        Calendar c = Calendar.getInstance();
        Date start = date("STARTDATEACM");
        c.setTime(DateUtility.getDateOnly(start != null ? start : MXServer.getMXServer().getDate()));
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        return c.getTime();
    }
}
