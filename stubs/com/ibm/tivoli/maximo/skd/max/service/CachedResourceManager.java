// Stand-in of the host's scheduler: a resource manager whose lists are kept (the stand-in keeps
// none: it asks each time).
package com.ibm.tivoli.maximo.skd.max.service;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.util.Range;

import psdi.util.MXException;

public class CachedResourceManager
{
    private final ResourceMaxManager manager;

    public CachedResourceManager(ResourceMaxManager manager)
    {
        this.manager = manager;
    }

    public List<IMXResource> getResources(Schedule schedule, Range<Date> period, List<String> objectNames, boolean leavesOnly) throws RemoteException, MXException
    {
        return manager.getResources(schedule, period, objectNames, leavesOnly);
    }
}
