// Stand-in of the host's scheduler: the Gantt model of a project, a tree of resources under a root;
// an activity is booked on the resource its RESOURCEID names.
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import psdi.util.MXException;

public class MXGanttModel extends ProjectModel
{
    public MXGanttModel(String projectId) throws MXException, RemoteException
    {
        super(projectId);
    }

    public IlvResource getRootResource()
    {
        return rootResource;
    }

    /** The activities booked on the resource: those whose RESOURCEID is its id. */
    public Iterator<IlvReservation> reservationIterator(MXResource resource)
    {
        List<IlvReservation> booked = new ArrayList<IlvReservation>();
        for (final MXActivity activity : getActivities())
            if (resource.getID() != null && resource.getID().equals(activity.getString("RESOURCEID", null)))
                booked.add(new IlvReservation()
                {
                    public IlvActivity getActivity()
                    {
                        return activity;
                    }

                    public IlvResource getResource()
                    {
                        return resource;
                    }
                });
        return booked.iterator();
    }

    /** The work periods of the resources' calendars merged: the stand-in host's projects have none. */
    public List<Date> getMergedWorkPeriods()
    {
        return null;
    }

    public Date getProjectStartDate()
    {
        return date("STARTDATEACM");
    }

    public Date getProjectEndDate()
    {
        return date("ENDDATEACM");
    }

    public TimeZone getUserTimezone()
    {
        return TimeZone.getDefault();
    }

    public MXActivity getRootActivity()
    {
        return rootActivity;
    }

    public MXActivity getChildActivity(MXActivity activity, int index)
    {
        return activity.getChildren().get(index);
    }

    public int getChildCount(IlvResource resource)
    {
        return ((MXResource) resource).getChildren().size();
    }

    public IlvResource getChildResource(IlvResource resource, int index)
    {
        return ((MXResource) resource).getChildren().get(index);
    }
}
