// Stand-in of the host's scheduler: lists the resources of schedules.
package com.ibm.tivoli.maximo.skd.max.service;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.util.Range;

import psdi.server.MXServer;
import psdi.util.MXException;

public class ResourceMaxManager
{
    public ResourceMaxManager(MXServer server) throws RemoteException
    {
    }

    public List<IMXResource> getResources(Schedule schedule, Range<Date> period, List<String> objectNames, boolean leavesOnly) throws RemoteException, MXException
    {
        return schedule.getResourceManager().getResources(schedule, period, objectNames, leavesOnly);
    }
}
