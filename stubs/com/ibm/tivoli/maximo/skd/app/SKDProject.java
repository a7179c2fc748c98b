// Stand-in of the host: a scheduler project record (one scenario of a project, by NAME; the
// default scenario has DFLTSCENARIO set). The scheduler's own work on it (project data, activity
// dates, the origin-destination matrix, copies) is the host's and does nothing here.
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.app.common.DateUtility;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SKDProject extends Mbo implements SKDProjectRemote
{
    public void setPublishFlag(boolean publish) throws MXException, RemoteException
    {
    }

    public void setScenarioFlag(boolean scenario) throws MXException, RemoteException
    {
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

    public void updateProjectData() throws MXException, RemoteException
    {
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
