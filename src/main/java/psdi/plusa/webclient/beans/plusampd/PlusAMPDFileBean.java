/*
 * Data bean for the MPD file table, with one handler that resets, re-queries and redraws the table
 * and then notifies listeners, and a load handler that first has the owning MPD record check its
 * import status.
 */
package psdi.plusa.webclient.beans.plusampd;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusa.app.plusampd.PlusAMPDRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAMPDFileBean extends DataBean {

	public PlusAMPDFileBean() {
	}
	
	public int refreshFileTable() throws MXException, RemoteException {
		
		this.reset();
		this.refreshTable();
		this.reloadTable();
		this.fireDataChangedEvent();
		return EVENT_HANDLED;
	}
	
	public int processFile() throws MXException, RemoteException {

		return EVENT_HANDLED;		
	}

	public int LOADFILE() throws MXException, RemoteException {
		MboRemote amo = getMbo();
		if (amo != null) {
		// The check runs only when this row's owner is an MPD record, and any exception it throws
		// leaves before the return.
		if(amo.getOwner() instanceof PlusAMPDRemote) {
			((PlusAMPDRemote)amo.getOwner()).validateImportStatus();
		}
		}
		
		int userInput = 2;
		return userInput;
	}
	
}
