/*
 * Applies one set of detail values to every work order in a selected list, either as a preview or
 * as a save. The attribute map is read from the detail set when that set is fetched, and it drives
 * apply. For each attribute, apply either copies the detail value onto each work order or, when
 * the matching YORN flag is on, clears it. APPLY runs this without saving and refreshes the
 * tables. execute runs it with saving, and in the gworkassign app it then reloads the schedule and
 * pushes the changed activity fields to the assignment miniapp. CANCEL checks the work orders for
 * unsaved changes before closing the dialog.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.skd.app.virtual.SKDWOModifyDetailSetRemote;
import com.ibm.tivoli.maximo.skd.gworkassign.model.Activity;
import com.ibm.tivoli.maximo.skd.gworkassign.model.GWASchedule;
import com.ibm.tivoli.maximo.skd.service.IProjectManagerCallback;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDWOModifyDetailBean extends DataBean implements IProjectManagerCallback {

	/**
	 * Maps each attribute name to its attribute type code and is filled in getMboSetRemote only
	 * outside design mode; while it stays empty, apply changes no attribute but a save still
	 * commits the work orders.
	 */
	HashMap<String, Integer> modifyAttrs = new HashMap<String, Integer>();

	/**
	 * Holds the work orders being edited, taken in initialize from the modifywotbl bean; every
	 * loop in this class walks it with getMbo(i) until that returns null.
	 */
	MboSetRemote woSet = null;

	SKDWOModifyDetailSetRemote modifyDetailSet = null;

	/**
	 * Stays null if the constructor lookup fails, in which case apply looks the service up again
	 * before loading the schedule.
	 */
	SKDAppService scheduler;

	public SKDWOModifyDetailBean() {
		try {
			this.scheduler = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		} catch (Throwable t) {
			// The failure is only logged, so the bean is still built.
			Log.error("Unable to load SCHEDULER service", t);
		}
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		modifyDetailSet = (SKDWOModifyDetailSetRemote) super.getMboSetRemote();
		if (clientSession != null && !clientSession.getDesignmode()) {
			modifyAttrs = modifyDetailSet.getAttributes();
		}
		return modifyDetailSet;
	}

	@Override
	protected void initialize() throws MXException, RemoteException {
		this.woSet = app.getDataBean("modifywotbl").getMboSet();
		super.initialize();
	}

	private void apply(boolean save) throws MXException, RemoteException {

		Iterator it = this.modifyAttrs.entrySet().iterator();
		while (it.hasNext()) {

			Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) it.next();
			String attrName = entry.getKey();
			int attrType = entry.getValue();

			// SITEID and ORGID are never copied or cleared, and their detail fields are not reset
			// on save.
			if (!attrName.equalsIgnoreCase("SITEID") && !attrName.equalsIgnoreCase("ORGID")) {

				// type 12 is a yes/no attribute
				if (attrType == 12) {
					// A yes/no value is copied only when the detail field was modified, because a
					// boolean is never empty; other types are copied whenever the field is
					// non-empty. For example, LEAD with text entered and its YORN flag off is
					// written to every work order.
					if (!this.getMbo(0).getBoolean(attrName + "YORN") && this.getMbo(0).isModified(attrName)) {
						modifyWoSet(attrName, attrType);
					}
				} else if (!this.getMbo(0).getBoolean(attrName + "YORN") && !this.getMbo(0).getString(attrName).isEmpty()) {
					modifyWoSet(attrName, attrType);
				}

				// The copy conditions above require the flag off and this one requires it on, so
				// each attribute is either copied or cleared, never both.
				if (this.getMbo(0).getBoolean(attrName + "YORN")) {
					clearWoSet(attrName, attrType);
				}
				// After a save the detail field is set to null and its flag to false, so no value
				// or flag is left set on the detail record.
				if (save) {
					this.getMbo(0).setValueNull(attrName, 11L);
					this.getMbo(0).setValue(attrName + "YORN", false, MboConstants.NOACCESSCHECK);
				}
			}
		}

		if (save) {
			// The schedule is loaded only after the work orders are saved.
			this.woSet.save();
			if (app.getId().equalsIgnoreCase("gworkassign")) {

				//GWW Save Actions
				String projectId = this.app.getAppBean().getMbo().getString("SKDPROJECTID");
				if (scheduler == null)
					scheduler = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
				// The bean is passed as the callback, supplying the session user through
				// getUserInfo.
				Future<GWASchedule> scheduleFuture = scheduler.loadScheduleGWA(projectId, this);

				//Get GWW Schedule, wait for load
				GWASchedule schedule = null;
				try {
					// Blocks until the schedule is loaded; on interruption or failure the schedule
					// stays null, no activity is matched, and an empty reply is still pushed
					// below.
					schedule = scheduleFuture.get();
				} catch (InterruptedException | ExecutionException e) {
					Log.error("Error loading data model for GWW", e);
				}

				//Refresh WO assignment miniapp
				ReplyBuilder reply = new ReplyBuilder();
				IterableMboSet itMboSet = new IterableMboSet(this.woSet);
				for (MboRemote wo : itMboSet) {
					// A work order may map to several activities, and each one gets its own change
					// entry keyed by activity ID.
					List<Activity> woActivities = schedule != null ? schedule.getActivitiesForWorkOrderId(wo.getUniqueIDValue()) : null;
					if (woActivities != null && woActivities.size() > 0) {
						for (Activity act : woActivities) {
							JSONObject change = reply.addChange(act.getID());
											
							change.put("_OBJECTNAME", act.getProperty("_OBJECTNAME"));
							change.put("STATUS", act.getProperty("STATUS"));
							change.put("_INTERNALSTATUS", act.getProperty("_INTERNALSTATUS"));
							change.put("_ASSIGNMENTID", act.getProperty("_ASSIGNMENTID"));
							
							// Each value is set both on the activity and in the change, so the
							// loaded schedule holds what the grid is sent.
							act.setProperty("LEAD", wo.getString("LEAD"));
							change.put("LEAD", wo.getString("LEAD"));

							act.setProperty("CREWWORKGROUP", wo.getString("CREWWORKGROUP"));
							change.put("CREWWORKGROUP", wo.getString("CREWWORKGROUP"));

							act.setProperty("SUPERVISOR", wo.getString("SUPERVISOR"));
							change.put("SUPERVISOR", wo.getString("SUPERVISOR"));
							
							// A null priority is written as 0 to both WOPRIORITY and _PRIORITY.
							if (!wo.isNull("WOPRIORITY")) {
								act.setProperty("WOPRIORITY", wo.getInt("WOPRIORITY"));
								act.setProperty("_PRIORITY", wo.getInt("WOPRIORITY"));
								change.put("WOPRIORITY", wo.getInt("WOPRIORITY"));
								change.put("_PRIORITY", wo.getInt("WOPRIORITY"));
							} else {
								act.setProperty("WOPRIORITY", 0);
								act.setProperty("_PRIORITY", 0);
								change.put("WOPRIORITY", 0);
								change.put("_PRIORITY", 0);
							}

							if (!wo.isNull("TARGSTARTDATE")) {
								// Dates are converted with the session time zone; a null date
								// removes the activity property and sends an explicit null in the
								// change.
								act.setProperty("TARGSTARTDATE", GanttUtil.toTreeGridDate(wo.getDate("TARGSTARTDATE"), clientSession.getTimeZone()));
								change.put("TARGSTARTDATE", GanttUtil.toTreeGridDate(wo.getDate("TARGSTARTDATE"), clientSession.getTimeZone()));
							} else {
								act.remove("TARGSTARTDATE");
								change.put("TARGSTARTDATE", null);
							}

							if (!wo.isNull("TARGCOMPDATE")) {
								act.setProperty("TARGCOMPDATE", GanttUtil.toTreeGridDate(wo.getDate("TARGCOMPDATE"), clientSession.getTimeZone()));
								change.put("TARGCOMPDATE", GanttUtil.toTreeGridDate(wo.getDate("TARGCOMPDATE"), clientSession.getTimeZone()));
							} else {
								act.remove("TARGCOMPDATE");
								change.put("TARGCOMPDATE", null);
							}
						}
					}
				}

				try {
					String miniappId = "schacm_workview_viewer_miniapp";
					// The whole reply goes out as one skd.refreshAssignment event, and a
					// serialization failure is only logged.
					MiniAppControl.pushClientEvent(clientSession, miniappId, "skd.refreshAssignment", reply.serialize());
				} catch (IOException e) {
					Log.error("Error loading data model for GWW", e);
				}

			}
		}
	}

	/**
	 * Clears one attribute on every work order: yes/no attributes (type 12) are set to false, and
	 * all others are set to null.
	 */
	private void clearWoSet(String attrName, int attrType) throws MXException, RemoteException {

		MboRemote woMbo = null;
		for (int i = 0; (woMbo = this.woSet.getMbo(i)) != null; i++) {
			switch (attrType) {
			case 12:
				woMbo.setValue(attrName, false);
				break;
			default:
				woMbo.setValueNull(attrName, 11L);
				break;
			}
		}
	}

	/**
	 * Copies one attribute's detail value to every work order, reading it with the getter that
	 * matches the type code: 3 to 5 as a date, 6, 7 and 19 as a long, 8 to 11 as a double, 12 as a
	 * boolean, and any other code as a string.
	 */
	private void modifyWoSet(String attrName, int attrType) throws MXException, RemoteException {

		MboRemote woMbo = null;
		for (int i = 0; (woMbo = this.woSet.getMbo(i)) != null; i++) {
			switch (attrType) {
				case 3:
				case 4:
				case 5:
					woMbo.setValue(attrName, this.getMbo(0).getDate(attrName));
					break;
				case 6:
				case 7:
				case 19:
					woMbo.setValue(attrName, this.getMbo(0).getLong(attrName));
					break;
				case 8:
				case 9:
				case 10:
				case 11:
					woMbo.setValue(attrName, this.getMbo(0).getDouble(attrName));
					break;
				case 12:
					woMbo.setValue(attrName, this.getMbo(0).getBoolean(attrName));
					break;
				default:
					woMbo.setValue(attrName, this.getMbo(0).getString(attrName));
					break;
			}
		}
	}

	/**
	 * Previews the changes without saving, then refreshes both the modifywotbl and modifywo tables
	 * so the new values show; EVENT_CONTINUE lets the event go on.
	 */
	public int APPLY() throws MXException, RemoteException {
		apply(false);
		this.app.getDataBean("modifywotbl").refreshTable();
		this.app.getDataBean("modifywo").refreshTable();
		return EVENT_CONTINUE;
	}

	@Override
	public int execute() throws MXException, RemoteException {
		// Outside gworkassign, the project app bean's SAVE runs after the work orders are saved;
		// in gworkassign, the schedule reload inside apply takes its place.
		apply(true);
		if (!this.app.getId().equalsIgnoreCase("gworkassign")) {
			((SKDProjectAppBean) this.app.getAppBean()).SAVE();
		}
		return EVENT_HANDLED;
	}

	/**
	 * With no modified work order, the dialog just closes. Otherwise a negative message return
	 * throws savecontinue. On the reply, YES saves and closes, NO closes without saving, and
	 * anything else leaves the dialog open.
	 */
	public int CANCEL() throws MXException, RemoteException {

		boolean isModified = false;
		MboRemote woMbo = null;
		// Stops at the first modified work order, since one is enough to ask before closing.
		for (int i = 0; (woMbo = this.woSet.getMbo(i)) != null; i++) {
			if (woMbo.isModified()) {
				isModified = true;
				break;
			}
		}

		if (isModified) {
			WebClientEvent event = this.clientSession.getCurrentEvent();
			int msgRet = event.getMessageReturn();
			if (msgRet < 0) {
				throw new MXApplicationException("jspmessages", "savecontinue");
			} else if (msgRet == MXApplicationYesNoCancelException.YES) {
				this.woSet.save();
				WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, this.clientSession));
				return EVENT_HANDLED;
			} else if (msgRet == MXApplicationYesNoCancelException.NO) {
				WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, this.clientSession));
				return EVENT_HANDLED;
			} else {
				return EVENT_HANDLED;
			}
		} else {
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, this.clientSession));
			return EVENT_HANDLED;
		}
	}

	/**
	 * Serves as the scheduler callback, giving it the user of this bean's client session.
	 */
	public UserInfo getUserInfo() {
		return clientSession.getUserInfo();
	}

}
