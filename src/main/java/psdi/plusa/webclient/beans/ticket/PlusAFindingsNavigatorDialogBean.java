/*
 * Drives a findings-picker dialog: the user filters finding rows, copies picked rows into a
 * "selected" list, and on return turns that list into PLUSASAFINDING rows. setupBean runs first
 * and either queues INITDLG or closes the dialog, depending on the tab recorded on the first page.
 * INITDLG resets the one-row "search_filter" bean, pre-fills it from the app record's asset and
 * clears "selected_findings". SRCHFIND requeries "all_findings_tor" from that filter row. MOVSEL
 * and REMOVES edit the selected list, and RETURN writes it to the record's owner, saves the app
 * and closes the dialog.
 */
package psdi.plusa.webclient.beans.ticket;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Date;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.MboConstants;
import psdi.plusa.app.plusacm.PlusACMVL;
import psdi.plusa.app.plusacm.virtual.PlusACMVLNonPerSet;
import psdi.plusa.orapiranha.SAAsset;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusAFindingsNavigatorDialogBean extends DataBean
{
	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
	}

	public int SRCHFIND()  throws MXException, RemoteException {

		AppInstance appInstance = clientSession.getCurrentApp();
		MboRemote searchCriteria = appInstance.getDataBean("search_filter").getMbo();
		if (searchCriteria != null) {			
			// Each filter adds its clause only when set: CONDITION when not null, the id fields
			// when above zero. For example, with only MODELID 42 set, the clause is "TYPE=:100 and
			// (modelid=:2)". Placeholder numbers stay fixed, so skipped filters leave gaps.
			String whereStr = "TYPE=:100" 
					+ (searchCriteria.isNull("CONDITION") ? "" : " and (condition=:1)")
					+ ( searchCriteria.getLong("MODELID") > 0 ? " and (modelid=:2)" : "" )
					+ ( searchCriteria.getLong("CONFIGID") > 0 ? " and (configid=:3)" : "" )
					+ ( searchCriteria.getLong("CABUILDITEMID") > 0 ? " and (cabuilditemid=:4)" : "" )
					+ ( searchCriteria.getLong("ZONEID") > 0 ? " and (zoneid=:5)" : "" )					
					+ ( searchCriteria.getLong("SERIESID") > 0 ? " and (seriesid=:6)" : "" );
			SqlFormat sqlf = new SqlFormat(whereStr);
			// Binds TYPE to the external value of the internal FINDINGS value of PLUSACMDVL, so
			// only finding rows match whatever synonym the site uses.
			sqlf.setObject(100, "PLUSACMVL", "TYPE", ((Mbo)searchCriteria).getTranslator().toExternalDefaultValue("PLUSACMDVL","FINDINGS",searchCriteria) );
			// These tests repeat the ones that built the string, so every placeholder in the
			// clause gets a value; changing one side without the other leaves an unbound or
			// surplus parameter.
			if (!searchCriteria.isNull("CONDITION"))
				sqlf.setObject(1, "PLUSACMVL", "CONDITION", searchCriteria.getString("CONDITION") );
			if ( searchCriteria.getLong("MODELID") > 0 ) 
				sqlf.setLong(2,searchCriteria.getLong("MODELID") );
			if ( searchCriteria.getLong("CONFIGID") > 0 ) 
				sqlf.setLong(3,searchCriteria.getLong("CONFIGID") );
			if ( searchCriteria.getLong("CABUILDITEMID") > 0 ) 
				sqlf.setLong(4,searchCriteria.getLong("CABUILDITEMID") );
			if ( searchCriteria.getLong("ZONEID") > 0 ) 
				sqlf.setLong(5,searchCriteria.getLong("ZONEID") );
			if ( searchCriteria.getLong("SERIESID") > 0 ) 
				sqlf.setLong(6,searchCriteria.getLong("SERIESID") );
			
			DataBean findings = appInstance.getDataBean("all_findings_tor");
			// The relationship is cleared so the new where clause alone decides the rows; reset
			// then requeries before both table refreshes.
			findings.getMboSet().setRelationship("");
			findings.getMboSet().setWhere(sqlf.format());
			findings.getMboSet().reset();
			findings.refreshTable();
			findings.reloadTable();
		}
		return EVENT_HANDLED;
	}
	
	public int MOVSEL() throws RemoteException, MXException
	{
		AppInstance appInstance = clientSession.getCurrentApp();
		DataBean findings = appInstance.getDataBean("all_findings_tor");
		DataBean selectedFindings = appInstance.getDataBean("selected_findings");
		// checkForExisting returns true when the id is absent, so a row already in the list is not
		// added twice. Every row is unselected afterwards, so a second move starts from a clean
		// selection.
		for (MboRemote finding : (Vector<MboRemote>)findings.getMboSet().getSelection())
		{
			if (checkForExisting(selectedFindings.getMboSet(), finding.getLong("PLUSACMVLID")))
			{
				((PlusACMVLNonPerSet)selectedFindings.getMboSet()).insertMbo((PlusACMVL)finding);
			}
			finding.unselect();
		}
		selectedFindings.refreshTable();
		selectedFindings.reloadTable();
		findings.refreshTable();
		findings.reloadTable();

		return EVENT_HANDLED;
	}

	/**
	 * Walks the set by index until getMbo returns null. It returns false on the first PLUSACMVLID
	 * match and true otherwise, including for an empty set.
	 */
	protected boolean checkForExisting(MboSetRemote selectedFindingSet, long val) throws RemoteException, MXException {
		Object o = null;
		for (int i = 0; (o = selectedFindingSet.getMbo(i)) != null; i++) {
			if (((MboRemote) o).getLong("PLUSACMVLID") == val) {
				return false;
			}
		}
		return true;
	}

	public int REMOVES() throws RemoteException, MXException{
		DataBean selectedFindings = clientSession.getCurrentApp().getDataBean("selected_findings");
		// Removes only the current row of the selected list, not any multi-row selection.
		int position = selectedFindings.getMboSet().getCurrentPosition();
		selectedFindings.getMboSet().remove(position);
		selectedFindings.refreshTable();
		selectedFindings.reloadTable();
		return EVENT_HANDLED;
	}

	public int RETURN() throws RemoteException,MXException
	{
		AppInstance appInstance = clientSession.getCurrentApp();
		DataBean selectedFindings = appInstance.getDataBean("selected_findings");
		MboSetRemote woFindingSet = null;
		if (!selectedFindings.isEmpty())
		{
			MboSetRemote findingSet = selectedFindings.getMboSet();
			// The "1=2" clause keeps the new set from loading existing rows; it is used only to
			// add rows.
			woFindingSet =  MXServer.getMXServer().getMboSet("PLUSASAFINDING", selectedFindings.getMboSet().getMbo().getUserInfo());
			woFindingSet.setWhere("1=2");
			final String returnTabType = getTabType();
			// New finding rows take their owner from the current action row when the dialog came
			// from the actions tab and an action row exists. Otherwise they go under the main
			// record.
			if ((returnTabType != null) && (returnTabType.equals("tab_actions")) && (clientSession.getCurrentApp().getDataBean("actions_table").getMbo() != null)) {
				woFindingSet.setOwner(clientSession.getCurrentApp().getDataBean("actions_table").getMbo());	
			}			
			else {
				woFindingSet.setOwner(clientSession.getCurrentApp().getDataBean("MAINRECORD").getMbo());	
			}
			Object o = null;
			for (int i = 0; (o = findingSet.getMbo(i)) != null; i++) {
				// Rows whose PLUSACMVLID is zero or below are skipped and produce no finding row.
				if (findingSet.getMbo(i).getLong("PLUSACMVLID") > 0)
				{
					MboRemote woFinding = woFindingSet.add();
					woFinding.setValue("FINDINGID", findingSet.getMbo(i).getLong("PLUSACMVLID"));
					woFinding.setValue("FINDING", findingSet.getMbo(i).getString("VALUE"), 3L);
				}
			}
			 // Only the table on the originating tab is refreshed: the action findings table by a
			 // queued event, or the findings table by reset plus refresh events.
			 if ((returnTabType != null) && (returnTabType.equals("tab_actions")))
				clientSession.queueEvent(new WebClientEvent("refresh", "action_findings_table", clientSession.getCurrentEvent(), clientSession));
			 else {
					appInstance.getDataBean("findings_table").reset();
					appInstance.getDataBean("findings_table").fireDataChangedEvent();
					appInstance.getDataBean("findings_table").fireStructureChangedEvent();
					appInstance.getDataBean("findings_table").refreshTable();
					appInstance.getDataBean("findings_table").reloadTable();
					clientSession.queueEvent(new WebClientEvent("refresh", "findings_table", clientSession.getCurrentEvent(), clientSession));
			}
		}
		// The cancel event and the app save happen even when nothing was selected. The temporary
		// set is closed only after the save, and only if it was created.
		clientSession.queueEvent(new WebClientEvent("dialogcancel", clientSession.getCurrentPageId(), clientSession.getCurrentEvent(), clientSession));
		appInstance.getAppBean().save();
		if (woFindingSet != null)
			woFindingSet.close();
		return EVENT_HANDLED;
	}

	public int INITDLG() throws RemoteException, MXException{
		AppInstance appInstance = clientSession.getCurrentApp();
		DataBean searchFilter = appInstance.getDataBean("search_filter");
		// Clear followed by add leaves exactly one blank criteria row for the dialog to bind to.
		searchFilter.getMboSet().clear();
		searchFilter.getMboSet().add();
		MboRemote searchCriteria = searchFilter.getMbo();
		if (searchCriteria != null)
		{
			MboRemote WO = appInstance.getAppBean().getMbo();
			if (WO != null)
			{
				MboRemote woAsset = WO.getMboSet("ASSET").getMbo(0);
				if (woAsset != null)
				{
					long assetid = woAsset.getLong("ASSETID");
					String siteid = woAsset.getString("SITEID");
					Date reportDate = WO.getDate("REPORTDATE");
					try
					{
						// All three lookups run before any field is set, so if one of them throws,
						// none of the three ids is filled. The exception is printed and swallowed,
						// so the dialog still opens, and the connection is freed in finally either
						// way.
						Connection conn = (((Mbo) woAsset).getMboServer().getDBConnection(woAsset.getUserInfo().getConnectionKey()));
						long seriesID = SAAsset.seriesID(conn, assetid, siteid, reportDate);
						long modelID = SAAsset.modelID(conn, assetid, siteid, reportDate);
						long configID = SAAsset.configID(conn, assetid, siteid, reportDate);
						// Only ids above zero are pre-filled, written with NOACCESSCHECK so
						// read-only filter fields still accept them.
						if (seriesID > 0)
							searchCriteria.setValue("SERIESID",seriesID, MboConstants.NOACCESSCHECK);
						if (modelID > 0)
							searchCriteria.setValue("MODELID",modelID, MboConstants.NOACCESSCHECK);
						if (configID > 0)
							searchCriteria.setValue("CONFIGID",configID, MboConstants.NOACCESSCHECK);						
					}
					catch(Exception e)
					{e.printStackTrace();}
					finally
					{
						((Mbo) woAsset).getMboServer().freeDBConnection(woAsset.getUserInfo().getConnectionKey());		
					}
				}
			}
		}		
		searchFilter.refreshTable();
		searchFilter.reloadTable();

		DataBean selectedFindings = appInstance.getDataBean("selected_findings");
		selectedFindings.getMboSet().clear();
		selectedFindings.refreshTable();
		selectedFindings.reloadTable();
		return EVENT_HANDLED;
	}

	@Override
	public void setupBean(SessionContext context)
	{
		super.setupBean(context);
		final PageInstance currentPageInstance = app.getPageStack().firstElement();
		if (currentPageInstance != null)
		{
			final String returnTabType = getTabType();
			// tab_findings is matched ignoring case and tab_actions exactly; any other value, or
			// none, closes the dialog instead of initializing it.
			if (returnTabType != null && (returnTabType.equalsIgnoreCase("tab_findings") || returnTabType.equals("tab_actions")))
			{
				clientSession.queueEvent(new WebClientEvent("INITDLG", "FNAVIGATOR", null, clientSession));
			}
			else
			{
				clientSession.queueEvent(new WebClientEvent("dialogcancel", clientSession.getCurrentPageId(), clientSession.getCurrentEvent(), clientSession));
			}
		}
	}

	/**
	 * Returns the "currentapptabtype" value stored on the bottom page of the stack; it may be
	 * null, which callers test for.
	 */
	protected String getTabType()
	{
		final PageInstance currentPageInstance = app.getPageStack().firstElement();
		return (String) currentPageInstance.get("currentapptabtype");
	}
}
