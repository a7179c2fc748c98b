/*
 * Lookup that lists only the work orders that are activities of the current schedule project and
 * copies the chosen one into the parent bean's current record. getMboSetRemote restricts the
 * inherited lookup set to workorderids listed as skdactivity objectids for the project's unique
 * id. selectrecord writes WONUM, DISPLAYWONUM and SUCCTASKID from the clicked row, refreshes the
 * parent and closes the dialog.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.LookupBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Lookup bean for selecting a work order of the current schedule project
 */
public class SKDWODataManagerLookupBean extends LookupBean {

	public int selectrecord() throws MXException {

		WebClientEvent event = clientSession.getCurrentEvent();
		int row = this.getRowIndexFromEvent(event);
		try {
			MboRemote wo = getMbo(row);
			MboRemote woTaskRelation = getParent().getMbo();
			woTaskRelation.setValue("WONUM", wo.getString("WONUM"));
			// A task shows its WOGROUP and sets SUCCTASKID to its TASKID; any other work order
			// shows its own WONUM and clears SUCCTASKID.
			if (wo.getBoolean("ISTASK")) {
				woTaskRelation.setValue("DISPLAYWONUM", wo.getString("WOGROUP"));
				woTaskRelation.setValue("SUCCTASKID", wo.getInt("TASKID"));
			} else {
				woTaskRelation.setValue("DISPLAYWONUM", wo.getString("WONUM"));
				woTaskRelation.setValueNull("SUCCTASKID");
			}
			getParent().fireDataChangedEvent();
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, this.clientSession));
		} catch (RemoteException e) {
			// Converting RemoteException keeps the method's declared exceptions to MXException.
			throw new MXSystemException("system", "remoteexception");
		}

		return EVENT_HANDLED;
	}

	public MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote mboSet = super.getMboSetRemote();
		MboRemote skdProject = app.getAppBean().getMbo();
		// The where clause replaces whatever the inherited set had, and reset applies it.
		SqlFormat sqf = new SqlFormat("workorderid in (select objectid from skdactivity where skdprojectid = :1)");
		sqf.setLong(1, skdProject.getUniqueIDValue());
		mboSet.setWhere(sqf.format());
		mboSet.reset();
		return mboSet;
	}


}
