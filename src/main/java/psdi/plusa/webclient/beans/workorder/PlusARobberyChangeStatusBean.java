/*
 * Marks the parent bean's current record as selected, runs the default execute, and then returns
 * EVENT_HANDLED.
 */
package psdi.plusa.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusARobberyChangeStatusBean extends DataBean {

	@Override
	public int execute() throws MXException, RemoteException {
		MboRemote robmbo = parent.getMbo();
		robmbo.select();
		super.execute();
		return EVENT_HANDLED;
	}

	
	
	
}
