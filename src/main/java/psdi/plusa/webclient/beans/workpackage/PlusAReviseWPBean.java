/*
 * Dialog bean that revises the parent bean's work package and saves the parent. It then looks the
 * new revision up in the parent by its unique id.
 */
package psdi.plusa.webclient.beans.workpackage;

import java.rmi.RemoteException;

import psdi.plusa.app.workpackage.PlusAWorkPackageRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAReviseWPBean extends DataBean {

	public PlusAReviseWPBean() {
		super();
	}

	public int execute() throws MXException, RemoteException {
		PlusAWorkPackageRemote revWP = (PlusAWorkPackageRemote) ((PlusAWorkPackageRemote) (getParent().getMbo())).reviseWP();
		long uid = revWP.getUniqueIDValue();
		
		// The id is read before the save, so the new revision can be found in the parent
		// afterwards.
		getParent().save();
		getParent().getMboForUniqueId(uid);
		
		return EVENT_HANDLED;
	}

}
