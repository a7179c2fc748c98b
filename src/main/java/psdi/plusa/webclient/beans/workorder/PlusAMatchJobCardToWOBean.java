/*
 * Gives the JCTOWOREFRESH event a handler that does no work and only reports the event as handled.
 */
package psdi.plusa.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAMatchJobCardToWOBean extends DataBean {
	
	/**
	 * Does nothing but return EVENT_HANDLED.
	 */
	public int JCTOWOREFRESH() throws MXException, RemoteException {
		return EVENT_HANDLED;
	}

}
