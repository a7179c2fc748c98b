/*
 * Handles the DSSAVE event by reading the current event's value as text and always returning 1.
 */
package psdi.plusa.webclient.beans.plusadsdss;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class PlusADarkStarDSSBean extends AppBean {

	public int DSSAVE() throws MXException, RemoteException {

		int result = 1;

		String argument = null;
		// The value is read only when present, so a null event value leaves argument null.
		if (clientSession.getCurrentEvent().getValue() != null) {
			argument = clientSession.getCurrentEvent().getValue().toString();
		}

		return result;

	}

}
