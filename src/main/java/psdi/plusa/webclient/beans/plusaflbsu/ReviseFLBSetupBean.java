/*
 * Handles the revise dialog's confirmation. It makes a revision of the parent's current record,
 * saves it, and repositions the parent on that revision.
 */
package psdi.plusa.webclient.beans.plusaflbsu;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusa.app.plusaflbsetup.PlusAFLBSetupRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ReviseFLBSetupBean extends DataBean
{
	public ReviseFLBSetupBean()
	{
	}

	public int execute() throws MXException, RemoteException{
		MboRemote newMboRemote=((PlusAFLBSetupRemote)(((PlusAFLBSetupRemote)(this.parent.getMbo())).reviseFLBSetup()));
		// The ID is read before the save, so the new record can be found again afterward.
		long uniqueID=newMboRemote.getUniqueIDValue();
		this.parent.save();
		// move to the newly created revision
		this.parent.getMboForUniqueId(uniqueID);
		return  (EVENT_HANDLED);
	}
}
