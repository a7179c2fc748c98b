/*
 * Fills the dialog's location table and forwards a clicked row. Rows come from the parent bean's
 * AssignLocSet, filtered through the project's SKDLABORQUERY set, and selectrecord hands the
 * clicked record to AvailableLocationBean.selectrecord, which does the save.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.app.workorder.virtual.AssignLocSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class AvailableLocationListBean extends DataBean{
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {

		MboSetRemote locAssignSet = null;

		try
		{
			AssignLocSetRemote parentMboSet = (AssignLocSetRemote)parent.getMboSet();
			// Filter the locations with the project's SKDLABORQUERY set.
			locAssignSet = parentMboSet.getLocationSet(app.getAppBean().getMbo().getMboSet("SKDLABORQUERY"));
		}
		catch (MXException e)
		{
			// A failure while building the list is shown to the user, and the method then returns
			// null instead of throwing.
			Utility.showMessageBox(sessionContext.getCurrentEvent(), e);
		}

		return locAssignSet;
	}
	
	@Override
	public int selectrecord() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		MboRemote locAssign = getMbo(row);
		// The parent must be an AvailableLocationBean, or this cast fails.
		return ((AvailableLocationBean)parent).selectrecord(locAssign);
	}
}
