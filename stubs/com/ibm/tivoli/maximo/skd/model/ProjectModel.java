// Stand-in of the host's scheduler: what the schedule models of a project share. A model is loaded
// from the in-memory tables: the SKDPROJECT record of the project id, its resources (SKDRESOURCE
// records of the project) and its activities (SKDACTIVITY records of the project), under a root
// resource and a root activity: an activity whose _PARENTID names another is under that one. The
// percent complete type is the project's PCTYPE.
package com.ibm.tivoli.maximo.skd.model;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.ibm.tivoli.maximo.util.DateRange;

import psdi.mbo.Mbo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public abstract class ProjectModel implements IMXGanttModel
{
    protected final String projectId;
    protected final Mbo project;
    protected final MXResource rootResource = newResource(null);
    protected final MXActivity rootActivity = newActivity(null);
    private String resourceDisplay;
    private boolean alternateAvail;
    private final java.util.Map<String, Object> userData = new java.util.HashMap<String, Object>();

    /** Loads the project's model; an unknown project id is an error. */
    protected ProjectModel(String projectId) throws MXException, RemoteException
    {
        this.projectId = projectId;
        this.project = find("SKDPROJECT", projectId).isEmpty() ? null : find("SKDPROJECT", projectId).get(0);
        if (project == null)
            throw new MXApplicationException("scheduler", "projectnotfound", new Object[] { projectId });
        for (Mbo record : find("SKDRESOURCE", projectId))
            rootResource.children.add(newResource(record));
        List<MXActivity> activities = new ArrayList<MXActivity>();
        for (Mbo record : find("SKDACTIVITY", projectId))
            activities.add(newActivity(record));
        java.util.Map<String, MXActivity> byId = new java.util.HashMap<String, MXActivity>();
        for (MXActivity activity : activities)
            if (activity.getID() != null)
                byId.put(activity.getID(), activity);
        for (MXActivity activity : activities)
            byId.getOrDefault(activity.getString("_PARENTID", null), rootActivity).getChildren().add(activity);
        tableConfig = new TableConfig(rootActivity.getChildren());
    }

    protected MXResource newResource(Mbo record)
    {
        return new MXResource(record);
    }

    protected MXActivity newActivity(Mbo record)
    {
        return new MXActivity(record);
    }

    /** The activity of that id among all the activities below the root; null when there is none. */
    public MXActivity getActivityForId(String id)
    {
        List<MXActivity> open = new ArrayList<MXActivity>(getActivities());
        while (!open.isEmpty())
        {
            MXActivity activity = open.remove(0);
            if (id != null && id.equals(activity.getID()))
                return activity;
            open.addAll(activity.getChildren());
        }
        return null;
    }

    /** The resources below the root. */
    public List<MXResource> getResources()
    {
        return rootResource.getChildren();
    }

    /** The activities below the root. */
    public List<? extends MXActivity> getActivities()
    {
        return rootActivity.getChildren();
    }

    public String getScenarioName()
    {
        return (String) project.getValue("SCENARIONAME");
    }

    public DateRange getCalculatedProjectMinMax()
    {
        return span(getActivities());
    }

    /** The activities' earliest start and latest end, or null when either is unknown. */
    static DateRange span(List<? extends MXActivity> activities)
    {
        Date start = null, end = null;
        for (MXActivity activity : activities)
        {
            Date s = activity.getStartTime(), e = activity.getEndTime();
            if (s != null && (start == null || s.before(start)))
                start = s;
            if (e != null && (end == null || e.after(end)))
                end = e;
        }
        return start == null || end == null ? null : new DateRange(start, end);
    }

    public DateRange getActualStartEnd()
    {
        DateRange dates = getProjectStartEnd();
        return dates != null ? dates : getCalculatedProjectMinMax();
    }

    /** A date of the project record, or null. */
    protected Date date(String attribute)
    {
        try
        {
            return project.getDate(attribute);
        }
        catch (MXException | RemoteException e)
        {
            return null;
        }
    }

    private TableConfig tableConfig;

    /** The columns of the schedule's table: the properties its activities were loaded with. */
    public TableConfig getTableConfig()
    {
        return tableConfig;
    }

    /** The scheduler's settings: those of the server. */
    public java.util.Properties getProperties()
    {
        return new java.util.Properties()
        {
            public String getProperty(String name)
            {
                String value = super.getProperty(name);
                return value != null ? value : MXServer.getMXServer().getSetting(name);
            }
        };
    }

    /** The shifts of the project's calendars: the stand-in host's projects have none. */
    public List<Object> getShifts()
    {
        return new ArrayList<Object>();
    }

    /** The project's dates (STARTDATEACM, ENDDATEACM), or null. */
    public DateRange getProjectStartEnd()
    {
        Date start = date("STARTDATEACM"), end = date("ENDDATEACM");
        return start != null && end != null ? new DateRange(start, end) : null;
    }

    public DateRange getCalendarStartEnd()
    {
        return getProjectStartEnd();
    }

    public DateRange getActualProjectStartEnd()
    {
        return getActualStartEnd();
    }

    public psdi.security.UserInfo getCurrentUserInfo()
    {
        return MXServer.getMXServer().getSystemUserInfo();
    }

    /** The project's name, else its id. */
    public String getNonEmptyTitleForProject()
    {
        String name = getProjectName();
        return name == null || name.trim().isEmpty() ? projectId : name;
    }

    public Object getUserData(String key)
    {
        return userData.get(key);
    }

    public void setUserData(String key, Object value)
    {
        userData.put(key, value);
    }

    public IMXActivity getParentForActivity(IMXActivity activity)
    {
        List<MXActivity> open = new ArrayList<MXActivity>(rootActivity.getChildren());
        while (!open.isEmpty())
        {
            MXActivity parent = open.remove(0);
            if (parent.getChildren().contains(activity))
                return parent;
            open.addAll(parent.getChildren());
        }
        return null;
    }

    /** The records of an object that belong to the project. */
    public static List<Mbo> find(String objectName, String projectId) throws MXException, RemoteException
    {
        List<Mbo> found = new ArrayList<Mbo>();
        for (Mbo record : MXServer.getMXServer().getTable(objectName))
            if (record.getString("SKDPROJECTID").equals(String.valueOf(projectId)))
                found.add(record);
        return found;
    }

    public String getProjectId()
    {
        return projectId;
    }

    public String getProjectName()
    {
        return (String) project.getValue("NAME");
    }

    public void setResourceDisplay(String resourceDisplay)
    {
        this.resourceDisplay = resourceDisplay;
    }

    public String getResourceDisplay()
    {
        return resourceDisplay;
    }

    public void setWeekday(String weekday)
    {
    }

    public void setAlternateAvail(boolean alternateAvail)
    {
        this.alternateAvail = alternateAvail;
    }

    public boolean isAlternateAvailEnabled()
    {
        return alternateAvail;
    }

    public void setAllowPastLoad(boolean allowPastLoad)
    {
    }

    public PercentCompleteType getPercentCompleteType()
    {
        Object type = project.getValue("PCTYPE");
        return type == null ? PercentCompleteType.NONE : PercentCompleteType.valueOf(type.toString().toUpperCase());
    }

    public void setProjectPercentComplete(PercentCompleteType type, int percentComplete)
    {
    }
}
