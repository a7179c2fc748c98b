/*
 * Backs the work log dialog for one work order. initialize records the optional refreshtarget,
 * refreshtype and refreshkey request parameters. getMboSetRemote loads the work order with the
 * current event's unique id and returns that record's own set. execute notes whether MODIFYWORKLOG
 * has unsaved changes, lets the base class run, and on a result of 1 either updates the schedule
 * model's work log icon (RLASSIGN, SCHEDACM, SCHEDMAX) or queues a refreshresource event to the
 * refresh target.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Bean for the work order work log dialog
 */
public class SKDWOLogBean extends DataBean {
	/**
	 * refreshtype and refreshkey are only read when this parameter is present; otherwise all three
	 * stay null.
	 */
	private String refreshtarget = null;
	private String refreshtype = null;
	private String refreshkey = null;
	/**
	 * Kept so execute can tell the refresher which activity to update.
	 */
	private long uniqueId;
	private MboRemote wo;

	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		refreshtarget = clientSession.getRequestParameter("refreshtarget");
		if (refreshtarget != null) {
			refreshtype = clientSession.getRequestParameter("refreshtype");
			refreshkey = clientSession.getRequestParameter("refreshkey");
		}
	}

	/**
	 * Method to load the work order of the current event
	 * 
	 * @return The MboSetRemote
	 * @throws psdi.util.MXException,java.rmi.RemoteException
	 */
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		uniqueId = clientSession.getCurrentEvent().getUniqueId();
		wo = MXServer.getMXServer().getMboSet("WORKORDER", ui).getMboForUniqueId(uniqueId);
		return wo.getThisMboSet();
	}
	
	/**
	 * Method to update edited worklog
	 * 
	 * @throws psdi.util.MXException,java.rmi.RemoteException
	 */
	public synchronized int execute() throws MXException, RemoteException {
		MboSetRemote workLogSet = wo.getMboSet("MODIFYWORKLOG");
		// Read before super.execute, which may save the set and so clear its pending changes.
		boolean toBeSaved = workLogSet.toBeSaved();
		
		int exec = super.execute();

		// The model and refresh steps only run when super.execute returns 1.
		if (exec == 1) {
			if (app.getId().equalsIgnoreCase("RLASSIGN") || app.getId().equalsIgnoreCase("SCHEDACM") || app.getId().equalsIgnoreCase("SCHEDMAX")) {
				// Only edited logs update the model: the entry is flagged Changed, WORKLOG true,
				// and the work log icon and its click handler are set.
				if (toBeSaved)
				{
					Map<String, Object> updatedProperties = new HashMap<String, Object>();
					updatedProperties.put("Changed", 1);
					updatedProperties.put("WORKLOG", true);					
					updatedProperties.put("mxRightIconClass","skd-icon-worklog");
					updatedProperties.put("mxRightIconClick","OnAddViewNotesClicked");
					SKDRefreshModelFromDialogAction refresher = new SKDRefreshModelFromDialogAction(app,clientSession,uniqueId,false);
					refresher.refreshModel(updatedProperties);
				}
			}
			else {
				// In other apps, an event is only queued when a refresh target was passed; the
				// parameters go in the order type, then key.
				if (!WebClientRuntime.isNull(refreshtarget)) {
					String[] params = { refreshtype, refreshkey };
					clientSession.queueEvent(new WebClientEvent("refreshresource", refreshtarget, params, clientSession));
				}
			}
		}
		
		return exec;
	}
}
