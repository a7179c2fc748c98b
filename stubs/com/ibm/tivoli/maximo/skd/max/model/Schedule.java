// Stand-in of the host's scheduler: the schedule of a project (see ProjectModel for where it is
// loaded from). Its project dates are the project's STARTDATEACM and ENDDATEACM. Its constraints
// are the project's SKDCONSTRAINT records (SOURCE and TARGET activity ids, TYPE fs, ff, ss or sf):
// an activity's "_TG_DESENDANTS" lists those it leads to, as the tree grid writes them ("ROWfs;").
// Activities and constraints changed in a view are kept until they are stored (an activity's
// values go to its record); a constraint
// inserted becomes a record of the project's SKDCONSTRAINT (SOURCE, TARGET, TYPE as its code,
// LEADLAGHOURS), one removed is deleted (see ConstraintDataManager). Compared with
// another schedule (by its project id, a number), the activities both have (by ACTIVITYID) are
// paged in id order.
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.ProjectModel;
import com.ibm.tivoli.maximo.util.DateRange;
import com.ibm.tivoli.maximo.util.Range;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class Schedule extends ProjectModel implements Cloneable
{
    private DateRange projectStartEnd;
    private PagingManager pagingManager = new PagingManager(this);
    private final List<Activity> changedActivities = new ArrayList<Activity>();

    public Schedule(String projectId) throws MXException, RemoteException
    {
        super(projectId);
        MboSetRemote constraints = project.getMboSet("SKDCONSTRAINT");
        for (int i = 0; constraints.getMbo(i) != null; i++)
        {
            MboRemote c = constraints.getMbo(i);
            MXActivity from = getActivityForId(c.getString("SOURCE"));
            if (from != null)
                from.put("_TG_DESENDANTS", from.getString("_TG_DESENDANTS") + c.getString("TARGET") + (c.isNull("TYPE") ? "fs" : c.getString("TYPE").toLowerCase()) + ";");
        }
    }

    protected MXActivity newActivity(Mbo record)
    {
        return new Activity(record);
    }

    protected MXResource newResource(Mbo record)
    {
        return new Resource(record);
    }

    public Activity getRootNode()
    {
        return (Activity) rootActivity;
    }

    /** The changed activities' values (those not starting with _) go to their records. */
    public void saveChangedActivities() throws MXException, RemoteException
    {
        for (Activity activity : changedActivities)
            for (String name : activity.getRecord() == null ? new ArrayList<String>() : new ArrayList<String>(activity.getPropertyNames()))
                if (!name.startsWith("_") && !Mbo.text(activity.get(name)).equals(activity.getRecord().getString(name)))
                    activity.getRecord().setValue(name, Mbo.text(activity.get(name)));
        changedActivities.clear();
    }

    public void saveChangedConstraints() throws MXException, RemoteException
    {
        MboSetRemote records = project.getMboSet("SKDCONSTRAINT");
        for (Constraint c : changedConstraints)
            if ("CONSTRAINTINSERTED".equals(c.get("OPERATION")))
            {
                MboRemote record = records.add();
                record.setValue("SKDPROJECTID", projectId);
                record.setValue("SOURCE", c.getFromActivity().getID());
                record.setValue("TARGET", c.getToActivity().getID());
                record.setValue("TYPE", typeCode(c.getType()));
                record.setValue("LEADLAGHOURS", c.getLeadLagHours());
            }
        pagingManager.getConstraintDataManager().commitChanges(project, records, null);
    }

    /** The stored code of a constraint type: END_START (or End-Start) is fs, START_END sf, ... */
    static String typeCode(String type)
    {
        String t = type == null ? "FS" : type.toUpperCase();
        return t.length() == 2 ? t.toLowerCase() : t.replace("END", "f").replace("START", "s").replaceAll("[^fs]", "");
    }

    /** The constraints changed since the schedule was loaded, to be stored by saveChangedConstraints. */
    public final List<Constraint> changedConstraints = new ArrayList<Constraint>();

    public void mergeChangedActivity(Activity activity)
    {
        if (!changedActivities.contains(activity))
            changedActivities.add(activity);
    }

    public void mergeChangedConstraint(Constraint constraint)
    {
        changedConstraints.add(constraint);
    }

    public PagingManager getPagingManager()
    {
        return pagingManager;
    }

    /** The layout the tree grid sent (its sorting, filters and columns): the stand-in's pages don't follow it. */
    public void applyConfigurationChange(JSONObject configuration)
    {
    }

    public void setCurrentVisibleRange(Range<Date> visibleRange)
    {
    }

    /** The number of activities this schedule shares with the other project's. */
    public int getCompareRowCount(Schedule schedule, long otherProjectId)
    {
        return pagingManager.common(otherProjectId).size();
    }

    /** The count is worked out again when asked for (getCompareRowCount). */
    public void setCompareRowCount(int compareRowCount)
    {
    }

    /** The number of pages of the activities both share (at least one). */
    public int getComparePages(Schedule schedule, long otherProjectId)
    {
        return pagingManager.getComparePageCount(schedule, otherProjectId);
    }

    public Schedule clone() throws CloneNotSupportedException
    {
        Schedule copy = (Schedule) super.clone();
        copy.pagingManager = new PagingManager(copy);
        return copy;
    }

    public void setProjectStartEnd(DateRange projectStartEnd)
    {
        this.projectStartEnd = projectStartEnd;
    }

    /** The dates set on the schedule, else the project's. */
    public DateRange getActualProjectStartEnd()
    {
        return projectStartEnd != null ? projectStartEnd : getProjectStartEnd();
    }

    public ResourceManager getResourceManager()
    {
        return new ResourceManager(rootResource);
    }
}
