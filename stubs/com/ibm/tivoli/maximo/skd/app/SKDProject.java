// Stand-in of the host: a scheduler project record (one scenario of a project, by NAME; the
// default scenario has DFLTSCENARIO set). A scenario published has PUBLISHFLAG set, a scenario
// made as such SCENARIOFLAG; the default scenario's data taken from the published one are its
// activities' dates. The scheduler's other work on it (activity dates, the origin-destination
// matrix, copies) is the host's and does nothing here.
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import com.ibm.tivoli.maximo.optimization.service.OptimizationService;
import com.ibm.tivoli.maximo.skd.model.ProjectModel;

import psdi.app.common.DateUtility;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SKDProject extends Mbo implements SKDProjectRemote
{
    /** The project's costs (SKDCOST) are an SKDCostSet, unless the data names another set class. */
    public MboSetRemote getMboSet(String setName, String objectName, String where) throws MXException, RemoteException
    {
        if (objectName.equalsIgnoreCase("SKDCOST") && !getRelatedSets().containsKey(setName) && MXServer.getMXServer().createMboSet("SKDCOST").getClass() == MboSet.class)
            MXServer.getMXServer().registerMboClass("SKDCOST", null, SKDCostSet.class);
        return super.getMboSet(setName, objectName, where);
    }

    public void setPublishFlag(boolean publish) throws MXException, RemoteException
    {
        setValue("PUBLISHFLAG", publish);
    }

    public void setScenarioFlag(boolean scenario) throws MXException, RemoteException
    {
        setValue("SCENARIOFLAG", scenario);
    }

    public void setScenarioType(int type) throws MXException, RemoteException
    {
        setValue("SCENARIOTYPE", type);
    }

    public void setScenarioType(String type) throws MXException, RemoteException
    {
        setValue("SCENARIOTYPE", type);
    }

    public String getScenarioTypeStr() throws MXException, RemoteException
    {
        return getString("SCENARIOTYPE");
    }

    /** The default scenario of the project: the record of this NAME with DFLTSCENARIO set. */
    public long getBaseLineUniqueId() throws MXException, RemoteException
    {
        return getDefaultScenarioUniqueId(getString("NAME"));
    }

    public long getDefaultScenarioUniqueId(String projectName) throws MXException, RemoteException
    {
        for (Mbo project : MXServer.getMXServer().getTable("SKDPROJECT"))
            if (project.getString("NAME").equals(projectName) && project.getBoolean("DFLTSCENARIO"))
                return project.getUniqueIDValue();
        return getUniqueIDValue();
    }

    /**
     * The project's activities (SKDACTIVITY) take the STARTTIME and ENDTIME of those of the same
     * ACTIVITYID in a published scenario of the project (same NAME, PUBLISHFLAG set).
     */
    public void updateProjectData() throws MXException, RemoteException
    {
        List<Mbo> activities = ProjectModel.find("SKDACTIVITY", getString("SKDPROJECTID"));
        for (Mbo scenario : MXServer.getMXServer().getTable("SKDPROJECT"))
            if (scenario != this && scenario.getString("NAME").equals(getString("NAME")) && scenario.getBoolean("PUBLISHFLAG"))
                for (Mbo from : ProjectModel.find("SKDACTIVITY", scenario.getString("SKDPROJECTID")))
                    for (Mbo to : activities)
                        if (to.getString("ACTIVITYID").equals(from.getString("ACTIVITYID")))
                        {
                            to.setValue("STARTTIME", from.getDate("STARTTIME"));
                            to.setValue("ENDTIME", from.getDate("ENDTIME"));
                        }
    }

    private long currentSkdODMERunId;

    public void setCurrentSkdODMERunId(long runId)
    {
        currentSkdODMERunId = runId;
    }

    public long getCurrentSkdODMERunId()
    {
        return currentSkdODMERunId;
    }

    /** The work period (table WORKPERIOD) of the calendar's shift on the date's day, or null. */
    public MboRemote ShiftWorkperiod(Date date, String orgId, String calnum, String shiftnum) throws MXException, RemoteException
    {
        for (Mbo period : MXServer.getMXServer().getTable("WORKPERIOD"))
            if (period.getString("ORGID").equals(orgId) && period.getString("CALNUM").equals(calnum) && period.getString("SHIFTNUM").equals(shiftnum)
                && !period.isNull("WORKDATE") && DateUtility.getDateOnly(period.getDate("WORKDATE")).equals(DateUtility.getDateOnly(date)))
                return period;
        return null;
    }

    /**
     * The optimization's cron task instance (table CRONTASKINSTANCE, task ODME; run once or
     * recurring), whose PARAMETER names the project and scenario as NAME:SCENARIONAME.
     */
    private String cronInstanceName(boolean once) throws MXException, RemoteException
    {
        return getString("NAME") + ":" + getString("SCENARIONAME") + (once ? ":ONCE" : ":RECURRING");
    }

    public void createCronTaskInstance(boolean once) throws MXException, RemoteException
    {
        removeCronTaskInstance(once);
        MboSetRemote instances = MXServer.getMXServer().getMboSet("CRONTASKINSTANCE", getUserInfo());
        MboRemote instance = instances.add();
        instance.setValue("CRONTASKNAME", "ODME");
        instance.setValue("INSTANCENAME", cronInstanceName(once));
        instance.getMboSet("PARAMETER").add().setValue("VALUE", getString("NAME") + ":" + getString("SCENARIONAME"));
        instances.save();
    }

    public void removeCronTaskInstance(boolean once) throws MXException, RemoteException
    {
        String name = cronInstanceName(once);
        MXServer.getMXServer().getTable("CRONTASKINSTANCE").removeIf(instance -> name.equals(instance.getValue("INSTANCENAME")));
    }

    /** Whether an optimization run (table SKDODMERUN) of the project has the status RUNNING. */
    public boolean isOptimizationInprogress() throws MXException, RemoteException
    {
        return !OptimizationService.running(getLong("SKDPROJECTID")).isEmpty();
    }

    /** A new optimization run of the project: RUNNING while the optimization server works on it, else COMPLETE. */
    public void runOptimization(UserInfo userInfo, boolean async) throws MXException, RemoteException
    {
        MboSetRemote runs = MXServer.getMXServer().getMboSet("SKDODMERUN", userInfo);
        MboRemote run = runs.add();
        run.setValue("SKDPROJECTID", getLong("SKDPROJECTID"));
        run.setValue("STATUS", async ? "RUNNING" : "COMPLETE");
        runs.save();
        currentSkdODMERunId = run.getUniqueIDValue();
    }

    public void updateActivityDates() throws MXException, RemoteException
    {
    }

    public boolean populateOriginDestMatrix() throws MXException, RemoteException
    {
        return true;
    }

    public void dupSchedulerProject(MboRemote source) throws MXException, RemoteException
    {
    }

    /** The projects the user may see: the set as it is. */
    public MboSetRemote getProjectsList(MboSetRemote projects, String userName) throws MXException, RemoteException
    {
        return projects;
    }

    /** How a scenario is named in the toolbar: its project's NAME and its SCENARIONAME. */
    public String getScenarioString(MboRemote project) throws MXException, RemoteException
    {
        return project.getString("NAME") + " - " + project.getString("SCENARIONAME");
    }

    public void setScenarioProjectString(MboRemote project) throws MXException, RemoteException
    {
        project.setValue("SCENARIOPROJECTSSTRING", getScenarioString(project));
    }

    /** A project with unsaved changes needs the scheduler to load it again. */
    public boolean needRefreshProject() throws MXException, RemoteException
    {
        return toBeSaved();
    }

    /** The assignment window (STARTASSIGNDATE) moves three weeks forward or back. */
    public void setProjectAssignDate(boolean forward) throws MXException, RemoteException
    {
        setValue("STARTASSIGNDATE", DateUtility.addDays(getDate("STARTASSIGNDATE"), forward ? 21 : -21));
    }

    /** The assignment window starts on the date given, or on today when none is given. */
    public void gotoAssignDate(String date) throws MXException, RemoteException
    {
        if (date.trim().length() == 0)
            setValue("STARTASSIGNDATE", DateUtility.getDateOnly(MXServer.getMXServer().getDate()));
        else
            setValue("STARTASSIGNDATE", date);
    }
}
