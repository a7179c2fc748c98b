/*
 * Runs the change-status dialog for one or more work orders selected in a schedule app.
 * getMboSetRemote reads the bracketed, comma-separated "selection" of unique ids and the
 * "uniqueid" and "objectname" of the clicked record, and uses that record's WOCHANGESTATUS set as
 * the dialog's data. getList removes any status the app bean's checkActionAccess rejects for that
 * record. execute applies the chosen status, date and memo to each selected work order and pushes
 * the new status into the SCHEDMAX or GWORKASSIGN model. It then saves or updates the project
 * depending on the app, shows a success message when there are no warnings, and can run a report.
 * getMboSetRemote must run first, since it fills selectedRecords and mbo.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.gworkassign.GWAGanttUtil;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.report.birt.runtime.ReportParameterData;
import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;
import com.ibm.tivoli.maximo.skd.gworkassign.model.GWASchedule;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.service.IProjectManagerCallback;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import psdi.app.workorder.WORemote;
import psdi.app.workorder.virtual.WOChangeStatusSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Bean for the work order change status dialog
 */
public class SKDWOChangeStatusBean extends DataBean implements IProjectManagerCallback {
	/**
	 * Is null if the lookup in the constructor fails. The error is only logged, and the
	 * GWORKASSIGN branch of execute, the only user of this field, looks it up again.
	 */
	SKDAppService scheduler;
	/**
	 * Holds the request's selection with its brackets removed.
	 */
	String selection = "";
	/**
	 * One work order unique id per element, possibly with leading spaces; execute trims each one.
	 */
	String[] selectedRecords = null;
	/**
	 * The clicked record, used for the access and e-signature checks.
	 */
	MboRemote mbo = null;

	public SKDWOChangeStatusBean() {
		try {
			MXServer mxserver = MXServer.getMXServer();
			scheduler = (SKDAppService) mxserver.lookup("SCHEDULER");
		} catch (Throwable t) {
			Log.error("Unable to load SCHEDULER service", t);
		}
	}

	/**
	 * Method to get the change status set of the selected record
	 * 
	 * @return The MboSetRemote
	 * @throws psdi.util.MXException,java.rmi.RemoteException
	 */
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		// Stays -1 when the request carries no uniqueid.
		long uniqueid = -1;
		String objectname = "";
		selection = clientSession.getRequestParameter("selection");
		// For example "[101, 102]" becomes "101, 102" and then the array {"101", " 102"}.
		selection = selection.substring(1, selection.length() - 1); // Remove
																	// the []
		selectedRecords = selection.split(",");

		if (!WebClientRuntime.isNull(clientSession.getRequestParameter("uniqueid"))) {
			uniqueid = Long.parseLong(clientSession.getRequestParameter("uniqueid"));
		}
		if (!WebClientRuntime.isNull(clientSession.getRequestParameter("objectname"))) {
			objectname = clientSession.getRequestParameter("objectname");
		}

		MboSetRemote womsr = null;
		// objectname stays empty when the request carries no objectname.
		womsr = MXServer.getMXServer().getMboSet(objectname, clientSession.getUserInfo());
		if (womsr != null) {
			mbo = womsr.getMboForUniqueId(uniqueid);
		}

		MboSetRemote woChangeStatus = mbo.getMboSet("WOCHANGESTATUS");
		return woChangeStatus;
	}

	/**
	 * Method to get the list of status of work order
	 * 
	 * @return The MboSetRemote
	 * @throws MXException ,java.rmi.RemoteException
	 */
	public synchronized MboSetRemote getList(int nRow, String attribute) throws MXException, RemoteException {
		SqlFormat sqlf = new SqlFormat(getMbo().getUserInfo(), "app = :1");
		sqlf.setObject(1, "MAXAPPS", "APP", app.getId());
		MboSetRemote mboSet = getMbo().getMboSet("$MAXAPP", "MAXAPPS", sqlf.format());
		// Lets an app whose MAXAPPS originalapp is SCHEDULER take the same path as SCHEDULER
		// itself.
		String originalAppName = mboSet.getMbo(0).getString("originalapp");
		String appName = app.getId();
		MboSetRemote values;
		// Any attribute other than STATUS gets the default list. STATUS uses the owner's
		// getStatusList when on the list tab, or when more than one record is selected in
		// SCHEDULER or an app whose originalapp is SCHEDULER.
		if ((!app.onListTab() && ((!originalAppName.equalsIgnoreCase("SCHEDULER") && !appName.equalsIgnoreCase("SCHEDULER")) || (selectedRecords.length <= 1))) || (!attribute.equalsIgnoreCase("STATUS"))) {
			values = super.getList(nRow, attribute);
		} else {
			StatefulMbo owner = (StatefulMbo) getMbo().getOwner();
			values = owner.getStatusList();
		}
		// Counts records by probing until getMbo returns null.
		int numStatus = 0;
		while (values.getMbo(numStatus) != null) {
			numStatus++;
		}
		// Walks backwards so a removal never shifts a record not yet checked; with three statuses,
		// removing index 2 leaves indexes 0 and 1 in place.
		for (int i = numStatus - 1; i >= 0; i--) {
			MboRemote statum = values.getMbo(i);
			try {
				((SKDProjectAppBean) app.getAppBean()).checkActionAccess(statum.getString("value"), mbo);
			} catch (MXException me) {
				values.remove(statum);
			}
		}

		return values;
	}

	@Override
	public synchronized void checkESigAuthenticated(String option) throws MXException, RemoteException {
		// For example "list_appr" becomes "LIST_APPR", and the text after the first underscore
		// gives "APPR".
		String eSig = option.toUpperCase();
		if (eSig.indexOf("LIST_") > -1)
			eSig = eSig.substring(option.indexOf("_") + 1, option.length());
		((SKDProjectAppBean) app.getAppBean()).checkESigAccess(eSig, mbo);
	}

	public int execute() throws MXException, RemoteException {
		ArrayList<Long> WOList = new ArrayList<Long>();
		MboRemote woMbo = null;
		// Closed in the outer finally on every exit, including the early return.
		MboSetRemote woSet = MXServer.getMXServer().getMboSet("WORKORDER", getMbo().getUserInfo());
		try {
		for (int i = 0; i < selectedRecords.length; i++) {
			try {
				// trim removes the spaces left after commas; an id that is not a number throws
				// NumberFormatException, which leaves execute.
				long id = Long.parseLong(selectedRecords[i].trim());
				WOList.add(Long.valueOf(id));
				woMbo = woSet.getMboForUniqueId(id);
				// Non-interactive while the status changes and saves; the finally restores it even
				// when an exception is thrown.
				woMbo.getUserInfo().setInteractive(false);

				((WORemote) woMbo).changeStatus(getMbo().getString("status"), getMbo().getDate("asofdate"), getMbo().getString("memo"));
				// Each work order is saved on its own, so earlier saves stand if a later one
				// fails.
				woMbo.getThisMboSet().save();
				woMbo.getUserInfo().setInteractive(true);

				if (app.getId().equalsIgnoreCase("SCHEDMAX")) {
					Map<String, Object> updatedProperties = new HashMap<String, Object>();
					// SCHEDMAX updates the selected activity and sends a property map flagged
					// Changed with both status keys.
					SKDRefreshModelFromDialogAction refresher = new SKDRefreshModelFromDialogAction(app, clientSession, id, true);
					IMXActivity activity = refresher.getSelectedActivity();
					updatedProperties.put("Changed", 1);
					updatedProperties.put("STATUS", getString("STATUS"));
					updatedProperties.put("_INTERNALSTATUS", getString("STATUS"));
					activity.setProperty("STATUS", this.getString("STATUS"));
					activity.setProperty("_INTERNALSTATUS", this.getString("STATUS"));
					refresher.refreshModel(updatedProperties);
				}
				// Change Status for the Gantt Model
				else if (app.getId().equalsIgnoreCase("GWORKASSIGN")) {
					// GWORKASSIGN builds the assignment id from the work order and normalises it
					// before looking up the activity.
					String activityID = GWAGanttUtil.buildGWAAssignmentID(woMbo, null);
					activityID = GanttUtil.getID(activityID);
					String projectID = this.app.getAppBean().getMbo().getString("SKDPROJECTID");
					if (scheduler == null)
						scheduler = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
					Future<GWASchedule> scheduleFuture = scheduler.loadScheduleGWA(projectID, this);
					// get blocks until the schedule has loaded.
					GWASchedule schedule = scheduleFuture.get();
					IMXActivity activity = schedule.getActivityForId(activityID);
					if (activity != null) {
						// A reply holding one change, for this activity, is pushed to the mini app
						// as "skd.refreshAssignment".
						ReplyBuilder reply = new ReplyBuilder();
						JSONObject change = reply.addChange(activityID);
						activity.setProperty("STATUS", this.getString("STATUS"));
						activity.setProperty("_INTERNALSTATUS", this.getString("STATUS"));
						change.put("STATUS", this.getString("STATUS"));
						change.put("_INTERNALSTATUS", this.getString("STATUS"));
						change.put("_OBJECTNAME", activity.getString("_OBJECTNAME"));
						String miniappId = "schacm_workview_viewer_miniapp";
						String eventName = "skd.refreshAssignment";

						// Push event and send as body content.
						MiniAppControl.pushClientEvent(clientSession, miniappId, eventName, reply.serialize());
					}
				}
			} catch (MXException e) {
				// A failure becomes a warning on the app's set and the loop moves on to the next
				// id; the three exceptions after it are ignored and the loop also continues.
				this.app.getAppBean().getMboSet().addWarning(e);
			} catch (ExecutionException e) {
			} catch (InterruptedException e) {
			} catch (IOException e) {
			} finally {
				if (woMbo != null)
					woMbo.getUserInfo().setInteractive(true);
			}

		}

		// RLASSIGN, SCHEDACM and RLCAPACITY save the project, while CGRPASSIGN recomputes its
		// project data.
		if (app.getId().equalsIgnoreCase("RLASSIGN") || app.getId().equalsIgnoreCase("SCHEDACM") || app.getId().equalsIgnoreCase("RLCAPACITY")) {
			((SKDProjectAppBean) app.getAppBean()).SAVE();
		} else if (app.getId().equalsIgnoreCase("CGRPASSIGN")) {
			SKDProjectRemote skdProject = (SKDProjectRemote) this.app.getAppBean().getMbo();
			skdProject.updateProjectData();
		}
		// The success message appears only when the app's set carries no warnings.
		boolean containsWarnings = this.app.getAppBean().getMboSet().hasWarnings();

		if (!containsWarnings) {
			MXApplicationException[] exe = new MXApplicationException[1];
			exe[0] = new MXApplicationException("workorder", "StatusChangeSuccess");
			Utility.addMXWarnings(sessionContext, exe);
		}

		if (getBoolean("PRINTREPORT")) {
			ArrayList<Long> WOPrintList = new ArrayList<Long>();
			// Work orders that failed the status change are left out of the report.
			ArrayList failedWOList = ((WOChangeStatusSetRemote) getMboSet()).getFailedWOChangeStatusRecord();
			for (int i = 0; i < selectedRecords.length; i++) {
				long id = Long.parseLong(selectedRecords[i].trim());
				MboRemote wo = woSet.getMboForUniqueId(id);
				// Selects non-task work orders at the same site that have the selected work order
				// as an ancestor; :2 fills both siteid slots.
				SqlFormat sqf = new SqlFormat("wonum in (select wonum from woancestor where ancestor=:1 and siteid =:2) and siteid=:2 and istask=0");
				sqf.setObject(1, "WORKORDER", "WONUM", wo.getString("wonum"));
				sqf.setObject(2, "WORKORDER", "SITEID", wo.getString("siteid"));
				MboSetRemote workorderSet = wo.getMboSet("$workorder"+id, "WORKORDER", sqf.format());
				if (failedWOList.contains(wo.getLong("workorderid"))) {

				} else {
					// A task is printed by itself; otherwise every work order found by the
					// ancestor query is printed.
					if (wo.getBoolean("istask")) {
						WOPrintList.add(new Long(wo.getLong("workorderid")));
					} else {
						int x = 0;
						while (workorderSet.getMbo(x) != null) {
							WOPrintList.add(new Long(workorderSet.getMbo(x).getLong("workorderid")));
							x++;
						}
					}
				}
			}
			// Joins the ids with commas, so ids 5 and 7 give "5,7" and the where clause
			// "workorder.workorderid in (5,7)".
			String sql = "";
			for (int x = 0; x < WOPrintList.size(); x++) {
				Long woid = WOPrintList.get(x);
				if (sql.equals("")) {
					sql = "" + woid + "";
				} else {
					sql = sql + "," + woid + "";
				}
			}
			((WOChangeStatusSetRemote) getMboSet()).clearFailedWOChangeStatusRecord();
			if (WOPrintList.size() == 0) // there is no WO record is being
											// changed to target status
				return EVENT_HANDLED;
			// Async mode stores the report parameters on the set; otherwise a RUNREPORTBYNAME
			// event is queued on mainrec.
			if (getBoolean("async")) {
				ReportParameterData parameterData = new ReportParameterData();
				parameterData.addParameter("appname", sessionContext.getCurrentApp().getApp());
				parameterData.addParameter("reportname", getString("reportname"));
				parameterData.addParameter("where", "workorder.workorderid in (" + sql + ") ");
				((WOChangeStatusSetRemote) getMbo().getThisMboSet()).setReportParameterData(parameterData);
			} else {
				Hashtable<String, String> reportInfo = new Hashtable<String, String>();
				reportInfo.put("appname", sessionContext.getCurrentApp().getApp());
				reportInfo.put("reportname", getString("reportname"));
				reportInfo.put("whereclause", "workorder.workorderid in (" + sql + ") ");
				sessionContext.queueEvent(new WebClientEvent("RUNREPORTBYNAME", "mainrec", reportInfo, sessionContext));
			}
		}

		return EVENT_HANDLED;
		} finally {
			woSet.close();
		}
	}

	/**
	 * Supplies the session user to loadScheduleGWA through IProjectManagerCallback.
	 */
	public UserInfo getUserInfo() {
		return this.clientSession.getUserInfo();
	}
}
