/*
 * Generates a new password for the dialog's record and redraws the dialog.
 */
package psdi.webclient.beans.user;

import java.rmi.RemoteException;

import psdi.app.signature.virtual.ChangePasswordsRemote;
import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ChangePasswordsBean extends DataBean
{
	/**
	 *	Generate a new user password
	 */
	public int genpswd() throws MXException, RemoteException
	{
		ChangePasswordsRemote mbo = ((ChangePasswordsRemote)getMbo());
		mbo.generatePassword();
		// Password synchronisation is forced off without an access check and then made read-only,
		// so the user cannot turn it back on for the generated password.
		mbo.setValue("synchpasswords",false,MboConstants.NOACCESSCHECK);		
		mbo.setFieldFlag("synchpasswords", MboConstants.READONLY, true);
    	structureChangedEvent(this);
		sessionContext.queueRefreshEvent();
		return EVENT_HANDLED;
	}
}
