// Stand-in of the host's scheduler: the schedule of a project (see ProjectModel for where it is
// loaded from). Its project dates are the project's STARTDATEACM and ENDDATEACM.
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.ProjectModel;
import com.ibm.tivoli.maximo.util.DateRange;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.Mbo;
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

    protected MXActivity newActivity(Mbo record)
    {
        return new Activity(record);
    }

    public Activity getRootNode()
    {
        return (Activity) rootActivity;
    }

    /** Changed activities and constraints are stored by the host's scheduler; nothing to store here. */
    public void saveChangedActivities()
    {
    }

    public void saveChangedConstraints()
    {
    }

    /** The constraints changed since the schedule was loaded, to be stored by saveChangedConstraints. */
    public final List<Constraint> changedConstraints = new ArrayList<Constraint>();

    public void mergeChangedConstraint(Constraint constraint)
    {
        changedConstraints.add(constraint);
    }

    public PagingManager getPagingManager()
    {
        return new PagingManager();
    }

    public void setProjectStartEnd(DateRange projectStartEnd)
    {
        this.projectStartEnd = projectStartEnd;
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
