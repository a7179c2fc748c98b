/*
 * Creates a revision of the parent bean's PM, saves it and repositions the parent bean onto the
 * new revision by its unique id.
 */
package psdi.plusa.webclient.beans.pm;

import java.rmi.RemoteException;

import psdi.plusa.app.pm.PlusAPMRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusARevisePMBean extends DataBean {
	public int execute() throws MXException, RemoteException {
		PlusAPMRemote pm = (PlusAPMRemote) ((PlusAPMRemote)this.parent.getMbo()).revisePlusAPM();
		// The new revision's id is captured before save and reset so the record can be found again
		// afterwards.
		long newPMNum = pm.getUniqueIDValue();
		this.parent.save();
		this.parent.reset();
		this.parent.getMboForUniqueId(newPMNum);		 
        return EVENT_HANDLED;
	}
}
