/*
 * Lists the work orders of the current schedule project and, on selection, makes the picked one
 * the predecessor of the parent's current task relation.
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

public class SKDWOPredDataManagerLookupBean extends LookupBean {

	@Override
	public int selectrecord() throws MXException {

		// The row comes from the clicked record, and the three predecessor fields are filled from
		// that work order's WONUM, WOGROUP and TASKID.
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);

		try {

			MboRemote wo = this.getMbo(row);
			MboRemote woTaskRelation = getParent().getMbo();

			woTaskRelation.setValue("PREDREFWONUM", wo.getString("WONUM"));
			woTaskRelation.setValue("PREDWONUM", wo.getString("WOGROUP"));
			woTaskRelation.setValue("PREDTASKID", wo.getString("TASKID"));

			// The parent is told its data changed before the dialog closes.
			this.getParent().fireDataChangedEvent();
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));

		} catch (RemoteException e) {
			throw new MXSystemException("system", "remoteexception");
		}

		return EVENT_HANDLED;
	}

	@Override
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote mboSet = super.getMboSetRemote();

		MboRemote skdProject = this.app.getAppBean().getMbo();

		// Only work orders with an skdactivity row in this project are shown, matched on the
		// project's unique ID.
		SqlFormat sqf = new SqlFormat("workorderid in (select objectid from skdactivity where skdprojectid = :1)");
		sqf.setLong(1, skdProject.getUniqueIDValue());

		mboSet.setWhere(sqf.format());
		mboSet.reset();

		return mboSet;
	}
}
