/*
 * Change-status dialog bean that, after normal setup, marks its status record with
 * setFromResult(true) when opened from the application's list tab.
 */
package psdi.plusa.webclient.beans.plusanewas;

import java.rmi.RemoteException;

import psdi.plusa.app.plusanewas.virtual.PlusANAChgStatus;
import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;

public class PlusANAAChangeStatusBean extends ChangeStatusBean {

	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		PlusANAChgStatus anabean = (PlusANAChgStatus) this.getMbo();
		if(app.onListTab())
			anabean.setFromResult(true);
		
	}

}
