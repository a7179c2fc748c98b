// Stand-in of the host's scheduler: the schedule of a project (see ProjectModel for where it is
// loaded from). Its project dates are the project's STARTDATEACM and ENDDATEACM.
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.tivoli.maximo.skd.model.ProjectModel;
import com.ibm.tivoli.maximo.util.DateRange;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class Schedule extends ProjectModel
{
    private DateRange projectStartEnd;

    public Schedule(String projectId) throws MXException, RemoteException
    {
        super(projectId);
        if (project.getDate("STARTDATEACM") != null && project.getDate("ENDDATEACM") != null)
            projectStartEnd = new DateRange(project.getDate("STARTDATEACM"), project.getDate("ENDDATEACM"));
    }

    public DateRange getActualProjectStartEnd()
    {
        return projectStartEnd;
    }

    public ResourceManager getResourceManager()
    {
        return new ResourceManager(rootResource);
    }
}
