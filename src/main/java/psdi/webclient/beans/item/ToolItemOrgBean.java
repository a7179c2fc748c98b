/*
 * Row actions on organization-level tool records: each reads the clicked row from the event,
 * checks the named signature option on that record, and returns 2 when access is granted.
 */
package psdi.webclient.beans.item;

import java.rmi.RemoteException;

import psdi.app.item.ItemOrgInfoRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class ToolItemOrgBean extends DataBean {
    public ToolItemOrgBean() {
    }

	public int iorgstatus() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		ItemOrgInfoRemote itemorginfo = (ItemOrgInfoRemote) getMbo(row);
		try {
			// An MXException from the check propagates, so the action stops before it returns.
			itemorginfo.sigOptionAccessAuthorized("TOOLORGSTATUS");
		} catch (MXException mxe) {
			throw mxe;
		}
		return 2;
	}
	
	public int iorghistory() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		ItemOrgInfoRemote itemorginfo = (ItemOrgInfoRemote) getMbo(row);
		try {
			itemorginfo.sigOptionAccessAuthorized("TOOLORGVIEWSTATUS");
		} catch (MXException mxe) {
			throw mxe;
		}
		// Only the history action resets this bean's set after the check.
		mboSetRemote.reset();
		return 2;
	}

	
}
