// Stand-in of the host's scheduler: a work assignment schedule; the week shown is the one of the
// server's date, from the first day of the week at midnight.
package com.ibm.tivoli.maximo.skd.gworkassign.model;

import com.ibm.tivoli.maximo.skd.model.ProjectModel;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.app.common.DateUtility;
import psdi.server.MXServer;
import psdi.util.MXException;

public class GWASchedule extends ProjectModel
{
    public GWASchedule(String projectId) throws MXException, RemoteException
    {
        super(projectId);
    }

    public Date getSelectedFirstDayWeek()
    {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtility.getDateOnly(MXServer.getMXServer().getDate()));
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        return c.getTime();
    }
}
