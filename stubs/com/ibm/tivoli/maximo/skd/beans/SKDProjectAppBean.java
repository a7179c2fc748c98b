// Stand-in of the host: the app bean of the scheduler applications, over the SKDPROJECT records.
// The scheduler's own actions (refresh, publish, compare) are the host's and only redraw here;
// access checks grant, as the stand-in profile does. The labor hours calculation writes the
// project's SKDLABORHRS rows from its resources (SKDResourceLoadCalculator): a row a craft and
// day, week (TIMEPERIOD 13) or month (its number) with availability or load, in hours; the cost
// calculation fills the project's SKDCOST.
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data.Shift;
import com.ibm.tivoli.maximo.skd.app.SKDCostSet;
import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.resources.ListDataSets;
import com.ibm.tivoli.maximo.skd.resources.SKDResourceLoadCalculator;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceCache;
import com.ibm.tivoli.maximo.util.DateRangeWithValue;
import com.ibm.tivoli.maximo.util.buckets.AbstractShiftBucketDataSet;

import com.ibm.json.java.JSONArray;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * COMMIT, PUBLISH and COMMIT(boolean) all end in SAVE, and REFRESHALL ends in REFRESH. For each
 * resource's shift date, calculatelaborhrs takes the day, week and month buckets under the key the
 * availability bucket computes for the shift start. It skips a period when neither value is
 * positive, or when that resource and key were already written. It converts minutes to hours, so a
 * load of 450 gives PLANWPLABORHRS 7.5. YEAR is the key's first four characters, and a month's
 * TIMEPERIOD is key.substring(5, 7) read as a number. The labor rows are saved before the project.
 * The run id and the compare choices are kept on the bean between calls.
 */
public class SKDProjectAppBean extends AppBean
{
    protected boolean populateSkdData = true;
    protected int currentRow;
    protected String ids = "";
    protected String[] selectedRecords;
    protected boolean refreshAll;

    public int REFRESH() throws MXException, RemoteException
    {
        fireStructureChangedEvent();
        return EVENT_HANDLED;
    }

    public int REFRESHALL() throws MXException, RemoteException
    {
        return REFRESH();
    }

    public int STATUS() throws MXException, RemoteException
    {
        checkActionAccess("STATUS");
        return EVENT_HANDLED;
    }

    public int COMMIT() throws MXException, RemoteException
    {
        return SAVE();
    }

    /** The same commit, asking the user first or not: the stand-in host asks nothing. */
    public int COMMIT(boolean ask) throws MXException, RemoteException
    {
        return COMMIT();
    }

    public int PUBLISH() throws MXException, RemoteException
    {
        return COMMIT();
    }

    public int COMPARE() throws MXException, RemoteException
    {
        return EVENT_HANDLED;
    }

    public int solutionsTabChanged() throws MXException, RemoteException
    {
        return EVENT_HANDLED;
    }

    public int calculatelaborhrs() throws MXException, RemoteException
    {
        SKDProject project = getCurrentProject();
        List<ListDataSets> result = new SKDResourceLoadCalculator(project).calculateLaborHrs();
        MboSetRemote hours = project.getMboSet("SKDLABORHRS");
        Set<String> written = new HashSet<String>();
        for (ListDataSets resource : result == null ? new ArrayList<ListDataSets>() : result)
            for (Shift shift : resource.shiftDatesList)
            {
                AbstractShiftBucketDataSet[][] buckets = { { resource.listAvailDataSets.dailyShiftBucket, resource.listLoadDataSets.dailyShiftBucket },
                    { resource.listAvailDataSets.weeklyShiftBucket, resource.listLoadDataSets.weeklyShiftBucket },
                    { resource.listAvailDataSets.monthlyShiftBucket, resource.listLoadDataSets.monthlyShiftBucket } };
                for (int period = 0; period < 3; period++)
                {
                    String key = buckets[period][0].calculateKey(shift.shiftStartDate);
                    DateRangeWithValue avail = buckets[period][0].get(key), load = buckets[period][1].get(key);
                    if ((avail == null || avail.getValue() <= 0) && (load == null || load.getValue() <= 0) || !written.add(resource.resourceName + "-" + key))
                        continue;
                    Date start = (avail != null ? avail : load).getStart();
                    MboRemote row = hours.add();
                    row.setValue("SKDPROJECTID", project.getString("SKDPROJECTID"));
                    row.setValue("YEAR", key.substring(0, 4));
                    row.setValue("DAILY", start);
                    row.setValue("TIMEPERIOD", period == 0 ? "15" : period == 1 ? "13" : String.valueOf(Integer.parseInt(key.substring(5, 7))));
                    row.setValue("CRAFT", resource.resourceName);
                    row.setValue("PLANWPLABORHRS", load == null ? 0 : load.getValue() / 60.0);
                    row.setValue("AVAILLABORHRS", avail == null ? 0 : avail.getValue() / 60.0);
                }
            }
        hours.save();
        return SAVE();
    }

    public int calculatewocost() throws MXException, RemoteException
    {
        ((SKDCostSet) getMbo().getMboSet("SKDCOST")).populate();
        return SAVE();
    }

    public void setRefreshAll(boolean refreshAll)
    {
        this.refreshAll = refreshAll;
    }

    public SKDAppService getSKDAppService() throws MXException, RemoteException
    {
        return (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
    }

    public SKDProject getCurrentProject() throws MXException, RemoteException
    {
        return (SKDProject) getMbo();
    }

    private long currentSkdODMERunID;
    private final Set<Long> selectedScenarios = new TreeSet<Long>();
    private final JSONArray compareItems = new JSONArray();

    /** The optimization run the app shows: the one set last (0 for none). */
    public long getCurrentSkdODMERunID()
    {
        return currentSkdODMERunID;
    }

    public void setCurrentSkdODMERunID(long runId)
    {
        currentSkdODMERunID = runId;
    }

    /** The scenarios (unique ids) the user chose to compare, kept across the loads of the dialog. */
    public Set<Long> getSelectedScenarios()
    {
        return selectedScenarios;
    }

    /** The scenarios being compared, as the compare view gets them. */
    public JSONArray getCompareItems()
    {
        return compareItems;
    }

    /** The project's schedule model, from the scheduling service. */
    protected IMXGanttModel loadModel() throws RemoteException, MXException
    {
        String projectId = getString("SKDPROJECTID");
        try
        {
            return getSKDAppService().getFutureModel(clientSession.getUserInfo(), projectId, new SKDAppServiceCache(projectId)).get();
        }
        catch (InterruptedException | ExecutionException e)
        {
            throw new MXApplicationException("scheduler", "failedtoloadmodel", e);
        }
    }

    protected void updateProjectDatesForModel(MboRemote skdProject)
    {
    }

    protected String getGanttMiniappID()
    {
        return "";
    }

    /** The viewer (the app's skdviewerId, asnviewerId for GRPASSIGN) is sent the scenario to view, by its id, with its name. */
    public void sentViewScenarioEvent(String selectedScenarioProject, MboRemote defaultSKDProject) throws MXException, RemoteException
    {
        Map<String, String> args = new HashMap<String, String>();
        args.put(selectedScenarioProject, ((SKDProject) defaultSKDProject).getScenarioString(defaultSKDProject));
        String viewer = (String) app.get(defaultSKDProject.getString("USEWITH").equals("GRPASSIGN") ? "asnviewerId" : "skdviewerId");
        WebClientEvent event = new WebClientEvent("skdappletevent", viewer, args, clientSession);
        event.addParameter("skdappletevent_targeteventname", "view_scenario");
        clientSession.queueEvent(event);
    }

    /** The selected ids, joined by commas. */
    public String checkWOSelected(String[] selectedRecords) throws MXException, RemoteException
    {
        return selectedRecords == null ? "" : String.join(",", selectedRecords);
    }

    public void updatePercentCompleteLastCall(MboRemote skdProject, IMXGanttModel.PercentCompleteType type) throws MXException, RemoteException
    {
    }

    public void checkmofapikey() throws MXException, RemoteException
    {
    }

    public void checkActionAccess(String sigOption) throws MXException, RemoteException
    {
    }

    public void checkActionAccess(String sigOption, MboRemote mbo) throws MXException, RemoteException
    {
    }

    public void checkESigAccess(String sigOption, MboRemote mbo) throws MXException, RemoteException
    {
    }

    public void appsSigOptionAccessAuthorized(String app, String sigOption, String orgId) throws MXException, RemoteException
    {
    }
}
