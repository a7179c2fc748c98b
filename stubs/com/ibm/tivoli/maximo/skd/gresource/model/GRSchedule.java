// Stand-in of the host's scheduler: a resource schedule; it shows the month of the project's start
// (STARTDATEACM), or of the server's date when the project has none.
package com.ibm.tivoli.maximo.skd.gresource.model;

import com.ibm.tivoli.maximo.skd.gworkassign.model.Resource;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.ProjectModel;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.app.common.DateUtility;
import psdi.mbo.Mbo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class GRSchedule extends ProjectModel
{
    public GRSchedule(String projectId) throws MXException, RemoteException
    {
        super(projectId);
    }

    protected MXResource newResource(Mbo record)
    {
        return new Resource(record);
    }

    public Date getFirstDayMonth()
    {
        Calendar c = Calendar.getInstance();
        Date start = date("STARTDATEACM");
        c.setTime(DateUtility.getDateOnly(start != null ? start : MXServer.getMXServer().getDate()));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    /** The days of the month shown. */
    public int getDateRangeSize()
    {
        Calendar c = Calendar.getInstance();
        c.setTime(getFirstDayMonth());
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public MXResource getResourceForId(String id)
    {
        for (MXResource resource : rootResource.getChildren())
            if (id.equals(resource.getProperty("RESOURCEID")))
                return resource;
        return null;
    }

    public ResourceUtility getResourceUtility()
    {
        return new ResourceUtility();
    }
}
