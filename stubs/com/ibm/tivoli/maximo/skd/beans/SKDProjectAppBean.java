// Stand-in of the host: the app bean of the scheduler applications, over the SKDPROJECT records.
// The scheduler's own actions (refresh, publish, compare, calculations) are the host's and only
// redraw here; access checks grant, as the stand-in profile does.
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceCache;

import com.ibm.json.java.JSONArray;

import java.rmi.RemoteException;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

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
        return 1;
    }

    public int REFRESHALL() throws MXException, RemoteException
    {
        return REFRESH();
    }

    public int STATUS() throws MXException, RemoteException
    {
        checkActionAccess("STATUS");
        return 1;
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
        return 1;
    }

    public int solutionsTabChanged() throws MXException, RemoteException
    {
        return 1;
    }

    public int calculatelaborhrs() throws MXException, RemoteException
    {
        return 1;
    }

    public int calculatewocost() throws MXException, RemoteException
    {
        return 1;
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

    public void sentViewScenarioEvent(String selectedScenarioProject, MboRemote defaultSKDProject) throws MXException, RemoteException
    {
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
