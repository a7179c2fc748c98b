/*
 * Lets a user pick a new parent work order for one or more selected work orders. getMboSetRemote
 * reads the bracketed, comma-separated "selection" request parameter into selectedRecords and
 * limits the candidate parents to suitable records. selectrecord turns the row click into an
 * "execute" event, then closes the dialog and refreshes. execute moves each selected record under
 * the chosen row and pushes Gantt model updates in the SCHEDACM and SCHEDMAX apps. getMboSetRemote
 * must run before execute, because it fills selectedRecords.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class SKDAsgnNewPrntBean extends DataBean {

	String selection = "";
	/**
	 * Unique ids of the records being moved; null until getMboSetRemote has run.
	 */
	String[] selectedRecords = null;
	MboRemote mbo;

	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		long uniqueId = this.clientSession.getCurrentEvent().getUniqueId();
		// Record resolved from the current event's unique id; checkESigAuthenticated passes it on
		// to the e-signature check.
		mbo = (WORemote) MXServer.getMXServer().getMboSet("WORKORDER", ui).getMboForUniqueId(uniqueId);
	}

	@Override
	public synchronized void checkESigAuthenticated(String option) throws MXException, RemoteException {

		String eSig = option.toUpperCase();
		// A list-tab option loses its prefix, for example "list_abc" becomes "ABC".
		if (eSig.indexOf("LIST_") > -1) {
			eSig = eSig.substring(option.indexOf("_") + 1, option.length());
		}
		((SKDProjectAppBean) app.getAppBean()).checkESigAccess(eSig, mbo);

	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		this.selection = this.clientSession.getRequestParameter("selection");
		// Drops the first and last characters, so "[12, 34]" becomes "12, 34" and splits into "12"
		// and " 34"; execute trims each id before parsing it.
		this.selection = this.selection.substring(1, (this.selection.length() - 1));
		this.selectedRecords = this.selection.split(",");
		// create MboRemote for current record
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		long uniqueId = this.clientSession.getCurrentEvent().getUniqueId();
		MboRemote mbo = MXServer.getMXServer().getMboSet("WORKORDER", ui).getMboForUniqueId(uniqueId);
		// construct qbe to not include the records below the current record
		String parentCrit = "( siteid=:1 and historyflag = :no) ";
                // Off the list tab, descendants of the current work order are excluded so that it
                // cannot be moved under one of its own children.
                if (!app.onListTab()) {
        		parentCrit += " and wonum not in (select wonum from WOAncestor where ancestor = :2 and siteid = :1)";
                }
		SqlFormat sqf = new SqlFormat(parentCrit);
		sqf.setObject(1, "SITE", "SITEID", mbo.getString("siteid"));
		sqf.setObject(2, "WORKORDER", "WONUM", mbo.getString("wonum"));
		MboSetRemote set = super.getMboSetRemote();
		// The set is reset so the new where clause takes effect before the QBE filters are added.
		set.setWhere(sqf.format());
		set.reset();

		// constuct qbe to limit to work orders
		String woclass = "";
		woclass = MXServer.getMXServer().getMaximoDD().getTranslator()
				.toInternalString("WOCLASS", mbo.getString("woclass"));
		// Activities are offered work orders as parents, so the class to match becomes WORKORDER.
		if (woclass.equalsIgnoreCase("ACTIVITY")) {
			woclass = "WORKORDER";
		}
		String[] classArray = MXServer.getMXServer().getMaximoDD().getTranslator().getExternalValues("WOCLASS", woclass,
				mbo);
		String expression = "";
		// Builds a QBE list of every external synonym of the internal class, for example "=A,=B",
		// and stops at the first null entry.
		for (int i = 0; i < classArray.length; i++) {
			String synonymStatus = classArray[i];
			if (classArray[i] == null) {
				break;
			}
			if (i > 0) {
				expression = expression + ",";
			}
			expression = expression + "=" + synonymStatus;
		}
		if (!expression.equals("")) {
			set.setQbe("woclass", expression);
		}
		// Only non-task records can become parents.
		set.setQbe("istask", MXFormat.getDisplayNoValue(set.getUserInfo().getLocale()));

		return set;

	}

	@Override
	public int selectrecord() throws MXException, RemoteException {
		WebClientEvent currentEvent = sessionContext.getCurrentEvent();
		// Setting the event value to "execute" routes the event to execute.
		currentEvent.setValue("execute");
		sessionContext.setCurrentEvent(currentEvent);
                if (app.onListTab()) {
                    if (!sessionContext.haslongOpStarted()) {
                            ControlHandler control = sessionContext.getCurrentEventHandler();
                            DataBean bean = Utility.getDataSource(sessionContext, control);
                            bean.checkESigAuthenticated(control.getId());
                            sessionContext.runLongOp(bean, currentEvent);
                            // While the long operation is still running, the method returns early
                            // and leaves the dialog open.
                            if (!sessionContext.haslongOpCompleted()) {
                                    return EVENT_HANDLED;
                            }
                    }
                }
                else {
                        Utility.handleDialogOK(sessionContext);
                }

		Utility.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext));
		// The scheduler apps refresh their Gantt model inside execute, so only the other apps do a
		// full refresh here.
		if (!app.getId().equalsIgnoreCase("SCHEDACM") && !app.getId().equalsIgnoreCase("SCHEDMAX")) {
			sessionContext.queueRefreshEvent();
			((SKDProjectAppBean) app.getAppBean()).REFRESH();
		}
		return EVENT_HANDLED;
	}

	@Override
	public int execute() throws MXException, RemoteException {

		WebClientEvent event = sessionContext.getCurrentEvent();
		int row = getRowIndexFromEvent(event);

		MboRemote newparent = getMbo(row);

		// Built for the new parent only to find its Gantt activity, whose id each moved record
		// gets as "Parent".
		SKDRefreshModelFromDialogAction refresher = new SKDRefreshModelFromDialogAction(app, clientSession,
				newparent.getUniqueIDValue(), true);

		IMXActivity newParentActivity = refresher.getSelectedActivity();

		MboSetRemote woSet = MXServer.getMXServer().getMboSet("WORKORDER", this.getMbo().getUserInfo());
		WORemote woMbo = null;
		for (int i = 0; i < selectedRecords.length; i++) {
			try {
				// Each record is reparented and saved on its own, and an MXException becomes a
				// warning, so one failure does not stop the remaining records.
				long id = Long.parseLong(this.selectedRecords[i].trim());
				woMbo = (WORemote) woSet.getMboForUniqueId(id);
				woMbo.changeWorkOrderParent(newparent);
				woMbo.getThisMboSet().save();
				if (app.getId().equalsIgnoreCase("SCHEDACM") || app.getId().equalsIgnoreCase("SCHEDMAX")) {
					Map<String, Object> updatedProperties = new HashMap<String, Object>();
					refresher = new SKDRefreshModelFromDialogAction(app, clientSession, id, true);
					updatedProperties.put("Changed", 1);
					updatedProperties.put("Moved", 1);
					updatedProperties.put("Parent", GanttUtil.getID(newParentActivity));
					refresher.refreshModel(updatedProperties);
				}
			} catch (MXException e) {
				this.app.getAppBean().getMboSet().addWarning(e);
			}
		}

		// Warnings are collected only from the set of the last record processed.
		if (woMbo != null) {
			clientSession.addMXWarnings(woMbo.getThisMboSet().getWarnings());
		}
		clientSession.handleMXWarnings(false);
		if (!app.getId().equalsIgnoreCase("SCHEDACM") && !app.getId().equalsIgnoreCase("SCHEDMAX")) {
			((SKDProjectAppBean) app.getAppBean()).REFRESH();
		} else {
			// SCHEDACM also updates its project data, while SCHEDMAX relies only on the per-record
			// model refreshes.
			if (!app.getId().equalsIgnoreCase("SCHEDMAX")) {
				SKDProjectRemote skdProject = (SKDProjectRemote) this.app.getAppBean().getMbo();
				skdProject.updateProjectData();
			}
		}
		return EVENT_HANDLED;
	}

}
