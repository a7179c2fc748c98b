/*
 * Backs a dialog for choosing the repair location of one assignment. getMboSetRemote finds the
 * ASSIGNREPLOC record by the unique ID of the current event and keeps it in assignment. It returns
 * that record's ASSIGNLOC set, tied to the project. AvailableLocationListBean passes the clicked
 * location to selectrecord, which writes it onto the stored assignment, marks it assigned, saves,
 * refreshes the parent and closes the dialog, so the set must be built before any selection.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;

import psdi.app.workorder.virtual.AssignLocSet;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class AvailableLocationBean extends DataBean {
	/**
	 * Set by getMboSetRemote and read by selectrecord; it stays null until the set has been built.
	 */
	MboRemote assignment;
	
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {

		// Look up the assignment from the unique ID carried by the current event.
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();
		assignment = MXServer.getMXServer().getMboSet("ASSIGNREPLOC", ui).getMboForUniqueId(uniqueId);
		AssignLocSet mboSetRemote = (AssignLocSet) assignment.getMboSet("ASSIGNLOC");
		// The set is marked as used from scheduling and given the project before it is returned;
		// the cast fails unless the app bean's record is an SKDProject.
		mboSetRemote.setFromSKD(true);
		mboSetRemote.setSKDProject((SKDProject) app.getAppBean().getMbo());

		return mboSetRemote;
	}
	
	public int refreshList() throws MXException, RemoteException {
		fireStructureChangedEvent();
		sessionContext.queueRefreshEvent();
		return EVENT_HANDLED;
	}

	public int selectrecord(MboRemote locAssign) throws MXException, RemoteException {
		MboRemote assignMbo = assignment;
		assignMbo.setValue("REPAIRLOCATION", locAssign.getString("location"),MboConstants.NOVALIDATION);   
	    assignMbo.setValue("REPLOCSITEID", locAssign.getString("siteid"),MboConstants.NOVALIDATION);
	    // Converts the internal ASSIGNED value of the ASSTAT domain into the external status value
	    // for this assignment.
	    String assignStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("ASSTAT", "ASSIGNED", assignMbo);
	    assignMbo.setValue("STATUS", assignStatus,MboConstants.NOVALIDATION);
	
	    // Saving through the owning set commits the location, site and status written above in one
	    // step.
	    assignMbo.getThisMboSet().save();

		((RLCAPProjectAppBean)parent).REFRESH();    
		// The dialog closes only after the save and the parent refresh succeed; an exception in
		// either leaves it open.
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));

	    return EVENT_HANDLED;
	}
}
