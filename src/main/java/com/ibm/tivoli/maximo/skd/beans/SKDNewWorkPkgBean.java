/*
 * Creates a new work package for work orders chosen in the scheduler and moves them under it.
 * getMboSetRemote reads the selected unique ids from the request and adds one work order of the
 * clicked record's class, copying its asset, location, priority, people and date fields. execute
 * then takes the dialog row as the new parent, widens its constraint dates to cover the children,
 * saves it, reparents and saves each selected record, and mirrors the changes into the Gantt model
 * in SCHEDACM or SCHEDMAX. The selection and class fields set by getMboSetRemote are read by
 * execute, so the set must be built first.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;
import com.ibm.tivoli.maximo.skd.common.util.DateTimeUtility;
import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Data bean for the dialog that creates a new work package for the selected work orders.
 */
@SuppressWarnings("serial")
public class SKDNewWorkPkgBean extends DataBean {
	// will contain the unique ids of the selected records
	String selection = "";
	/**
	 * Filled by getMboSetRemote and walked three times in execute; each entry is trimmed and
	 * parsed as a long unique id, so a non-numeric entry throws NumberFormatException there.
	 */
	String[] selectedRecords = null;
	/**
	 * Object name of the work order class, with ACTIVITY mapped to WORKORDER; used both to create
	 * the new record and to fetch the selected ones.
	 */
	String woclass = "";
	/**
	 * Work order for the event's unique id, loaded at initialize and used only as the target of
	 * the e-signature check.
	 */
	MboRemote mbo;

	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();
		mbo = (WORemote) MXServer.getMXServer().getMboSet("WORKORDER", ui).getMboForUniqueId(uniqueId);

	}

	/**
	 * override esig authentication to check against the work order of this
	 * dialog instead of the mbo of the application.
	 * 
	 */
	@Override
	public synchronized void checkESigAuthenticated(String option) throws MXException, RemoteException {
		String eSig = option.toUpperCase();
		// Drops everything up to the first underscore, so an option list_route is checked as
		// ROUTE.
		if (eSig.indexOf("LIST_") > -1) {
			// get rid of leading list_
			eSig = eSig.substring(option.indexOf("_") + 1, option.length());
		}

		// throws error if esig fails
		((SKDProjectAppBean) app.getAppBean()).checkESigAccess(eSig, mbo);
	}

	/**
	 * Returns the mbo set that is to be bound to this data bean.
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		selection = clientSession.getRequestParameter("selection");
		// Removes the first and last character of the request parameter before splitting on
		// commas; a parameter shorter than two characters throws here.
		selection = selection.substring(1, selection.length() - 1);
		selectedRecords = selection.split(",");
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();
		MboRemote mbo = (WORemote) MXServer.getMXServer().getMboSet("WORKORDER", ui).getMboForUniqueId(uniqueId);
		String siteid = mbo.getString("siteid");
		String orgid = mbo.getString("orgid");
		// The displayed WOCLASS value is translated to its internal value, so the ACTIVITY check
		// compares internal values rather than displayed ones.
		woclass = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOCLASS", mbo.getString("woclass"));

		// Activities are created and loaded through the WORKORDER object; any other class name is
		// used as the object name directly.
		if (woclass.equalsIgnoreCase("ACTIVITY")) {
			woclass = "WORKORDER";
		}

		// The set comes from the session, and it is the one returned, so the added record is what
		// the dialog shows and what execute later reads with getMbo(row).
		MboSetRemote newSet = sessionContext.getMXSession().getMboSet(woclass);
		newSet.setInsertOrg(orgid);
		newSet.setInsertSite(siteid);
		MboRemote newWO = newSet.add();
		// Each field is copied with NOACCESSCHECK, so read-only rules on the new record do not
		// block the copy.
		newWO.setValue("ASSETNUM", mbo.getString("ASSETNUM"), MboConstants.NOACCESSCHECK);
		newWO.setValue("LOCATION", mbo.getString("LOCATION"), MboConstants.NOACCESSCHECK);
		newWO.setValue("REPAIRLOCFLAG", true, MboConstants.NOACCESSCHECK);
		newWO.setValue("wopriority", mbo.getInt("wopriority"), MboConstants.NOACCESSCHECK);
		newWO.setValue("LEAD", mbo.getString("lead"), MboConstants.NOACCESSCHECK);
		newWO.setValue("supervisor", mbo.getString("supervisor"), MboConstants.NOACCESSCHECK);
		newWO.setValue("persongroup", mbo.getString("persongroup"), MboConstants.NOACCESSCHECK);
		newWO.setValue("LEAD", mbo.getString("lead"), MboConstants.NOACCESSCHECK);
		newWO.setValue("ESTDUR", mbo.getString("ESTDUR"), MboConstants.NOACCESSCHECK);
		newWO.setValue("schedstart", mbo.getDate("schedstart"), MboConstants.NOACCESSCHECK);
		newWO.setValue("schedfinish", mbo.getDate("schedfinish"), MboConstants.NOACCESSCHECK);
		newWO.setValue("TARGSTARTDATE", mbo.getDate("TARGSTARTDATE"), MboConstants.NOACCESSCHECK);
		newWO.setValue("TARGCOMPDATE", mbo.getDate("TARGCOMPDATE"), MboConstants.NOACCESSCHECK);
		newWO.setValue("sneconstraint", mbo.getDate("sneconstraint"), MboConstants.NOACCESSCHECK);
		newWO.setValue("fnlconstraint", mbo.getDate("fnlconstraint"), MboConstants.NOACCESSCHECK);
		return newSet;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int execute() throws MXException, RemoteException {
		WebClientEvent event = sessionContext.getCurrentEvent();
		// The event row picks a record of this dialog's set, which holds the work order added by
		// getMboSetRemote.
		int row = getRowIndexFromEvent(event);
		MboRemote newparent = getMbo(row);
		String newWorkPkgWoNum = newparent.getString("wonum");
		String newWorkPkgSiteId = newparent.getString("siteid");
		long id;
		MboSetRemote woSet = MXServer.getMXServer().getMboSet(woclass, getMbo().getUserInfo());
		WORemote woMbo = null;
		
		Date newParentsneconstraint = newparent.getDate("sneconstraint");
		Date newParentfnlconstraint = newparent.getDate("fnlconstraint");
		// Widens the parent's window: sneconstraint moves to the earliest child value and
		// fnlconstraint to the latest, only while both parent and child have a value; e.g. a
		// parent on day 10 with children on days 7 and 12 ends at day 7.
		try {
			for (int i = 0; i < selectedRecords.length; i++) {
				id = Long.parseLong(selectedRecords[i].trim());
				woMbo = (WORemote) woSet.getMboForUniqueId(id);
				if( woMbo.getDate("sneconstraint") != null && newParentsneconstraint != null)
					if (woMbo.getDate("sneconstraint").before(newParentsneconstraint))
						newParentsneconstraint = woMbo.getDate("sneconstraint");
				 if ( woMbo.getDate("fnlconstraint") != null && newParentfnlconstraint != null)
					if (woMbo.getDate("fnlconstraint").after(newParentfnlconstraint))
						newParentfnlconstraint = woMbo.getDate("fnlconstraint");
			}
			
			
			// Both fields are written, and only when a non-null parent value changed, so a parent
			// with no constraints is left untouched.
			if( (newparent.getDate("sneconstraint") != null && (!newparent.getDate("sneconstraint").equals(newParentsneconstraint)))
				||(newparent.getDate("fnlconstraint") != null && (!newparent.getDate("fnlconstraint").equals(newParentfnlconstraint)))){
				newparent.setValue("sneconstraint",  newParentsneconstraint, MboConstants.NOACCESSCHECK);
				newparent.setValue("fnlconstraint",  newParentfnlconstraint, MboConstants.NOACCESSCHECK);
			}

		} catch (MXException e1) {
			// An MXException from this block becomes a warning on the app bean's set, and the
			// saves below still run.
			app.getAppBean().getMboSet().addWarning(e1);
		}
		// The parent and its ASSIGNREPLOC set are saved before the Gantt refresh and before any
		// child is moved.
		newparent.getThisMboSet().save();
		newparent.getMboSet("ASSIGNREPLOC").save();
		IMXActivity newParentActivity = null;
		SKDRefreshModelFromDialogAction parentRefresher = null;
		// Gantt updates happen only in SCHEDACM and SCHEDMAX; elsewhere newParentActivity stays
		// null, which also skips the child refreshes and the summary update below.
		if (app.getId().equalsIgnoreCase("SCHEDACM") || app.getId().equalsIgnoreCase("SCHEDMAX")) {
			final SKDProjectRemote skdProject = (SKDProjectRemote) app.getAppBean().getMbo();
			skdProject.updateProjectData();

			// Looks up the scheduled activity for the saved parent's unique id; if none is found,
			// nothing is added to the model.
			parentRefresher = new SKDRefreshModelFromDialogAction(app, clientSession, newparent.getUniqueIDValue(), true);
			if (parentRefresher.getSelectedActivity() != null) {
				newParentActivity = parentRefresher.getSelectedActivity();
				Map<String, Object> updatedProperties = new HashMap<String, Object>();
				updatedProperties.put("Added", 1);
				// Perform the refresh.
				String rootActivityID = "";
				// The new parent is placed under the work order root: the first child of the root
				// activity for an MXGanttModel, otherwise the Schedule's root node.
				if (parentRefresher.getModel() instanceof MXGanttModel) {
					MXActivity workOrderRoot = ((MXGanttModel) parentRefresher.getModel()).getChildActivity(((MXGanttModel) parentRefresher.getModel()).getRootActivity(),
							0);
					rootActivityID = GanttUtil.getID(workOrderRoot);
				} else {
					Activity workOrderRoot = ((Schedule) parentRefresher.getModel()).getRootNode();
					rootActivityID = GanttUtil.getID(workOrderRoot);
				}

				updatedProperties.put("Parent", rootActivityID);

				// Every property of the found activity except id is copied onto the Added entry.
				for (String propertyName : newParentActivity.getPropertyNames()) {
					if (propertyName.equals("id"))
						continue;
					else
						updatedProperties.put(propertyName, newParentActivity.getProperty(propertyName));

				}
				parentRefresher.refreshModel(updatedProperties, newParentActivity);
			}
		}

		// Requeries the new package by the wonum and siteid read before the saves.
		MboSetRemote newSet = sessionContext.getMXSession().getMboSet(woclass);
		SqlFormat sqf = new SqlFormat("wonum = :1 and siteid = :2");
		sqf.setObject(1, "WORKORDER", "WONUM", newWorkPkgWoNum);
		sqf.setObject(2, "WORKORDER", "SITEID", newWorkPkgSiteId);
		newSet.setWhere(sqf.format());
		newSet.reset();

		// update and save the WO records which shows that they are getting moved
		// to the new work package
		try {
			Date schedStart = null;
			Date schedFinish = null;
			// Each selected record is moved and saved in its own set before any Gantt refresh is
			// built.
			for (int i = 0; i < selectedRecords.length; i++) {
				id = Long.parseLong(selectedRecords[i].trim());
				woMbo = (WORemote) woSet.getMboForUniqueId(id);
				woMbo.changeWorkOrderParent(newparent);
				woMbo.getThisMboSet().save();
			}
			for (int i = 0; i < selectedRecords.length; i++) {
				id = Long.parseLong(selectedRecords[i].trim());
				Map<String, Object> updatedProperties = new HashMap<String, Object>();
				// Retrieve the selected activity to be refreshed. This gets the scheduled activity for this activity only.
				SKDRefreshModelFromDialogAction refresher = new SKDRefreshModelFromDialogAction(app, clientSession, id, true);

				IMXActivity childActivity = refresher.getSelectedActivity();

				// Without a parent activity in the model, children are still moved in the
				// database, but the model is not changed.
				if (newParentActivity != null) {
					// Set the changed and moved flags and update the parency.
					updatedProperties.put("Changed", 1);
					updatedProperties.put("Moved", 1);

					updatedProperties.put("Parent", GanttUtil.getID(newParentActivity));
					updatedProperties.put("_PARENTID", newParentActivity.getID());

					String formattedDuration = MXFormat.doubleToDuration(childActivity.getDouble("MXDURATION"));
					updatedProperties.put("MXDURATION", formattedDuration);

					// schedStart and schedFinish collect the earliest start and latest end over
					// the refreshed children for the summary row below.
					schedStart = DateTimeUtility.returnEarliest(schedStart, childActivity.getStartTime());
					schedFinish = DateTimeUtility.returnLatest(schedFinish, childActivity.getEndTime());

					// Perform the refresh.
					refresher.refreshModel(updatedProperties);
				}
			}
			//Schedule Child WO dates
			if (schedStart != null && schedFinish != null) {
				if (parentRefresher != null && newParentActivity != null) {
					// and update the summary task element
					Map<String, Object> updatedProperties = new HashMap<String, Object>();
					updatedProperties.put("startTime", schedStart);
					updatedProperties.put("endTime", schedFinish);
					updatedProperties.put("IsSummary", true);
					updatedProperties.put("Def", "WO_SUM");
					// The span between the two dates is divided by 60 before formatting as a
					// duration; e.g. 150 becomes 2.5.
					double durationInHours = DateTimeUtility.durationBetweenTwoDates(schedStart, schedFinish) / 60D;
					String formattedDuration = MXFormat.doubleToDuration(durationInHours);
					updatedProperties.put("MXDURATION", formattedDuration);
					parentRefresher.refreshModel(updatedProperties);
				}
			}
		} catch (MXException e) {
			app.getAppBean().getMboSet().addWarning(e);
		}
		// Closes the set the selected records were read from, after both loops finish.
		woSet.close();

		// Warnings left on the parent's set are passed both to the app bean's set and to the
		// client session, which then shows them.
		app.getAppBean().getMboSet().addWarnings(newparent.getThisMboSet().getWarnings());

		clientSession.addMXWarnings(newparent.getThisMboSet().getWarnings());
		clientSession.handleMXWarnings(false);

		if (app.getId().equalsIgnoreCase("SCHEDACM") || app.getId().equalsIgnoreCase("SCHEDMAX")) {
			final SKDProjectRemote skdProject = (SKDProjectRemote) app.getAppBean().getMbo();
			// In the scheduler apps, project data is updated again on a background thread, so the
			// dialog returns without waiting; shutdown lets the submitted task run but accepts no
			// more, and any exception is only printed.
			ExecutorService executor = Executors.newCachedThreadPool();

			executor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						skdProject.updateProjectData();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			executor.shutdown();
		} else {
			((SKDProjectAppBean) app.getAppBean()).REFRESH();
		}

		return EVENT_HANDLED;
	}
}
