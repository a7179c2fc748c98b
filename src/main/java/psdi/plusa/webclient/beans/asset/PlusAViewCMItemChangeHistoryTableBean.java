/*
 * A table bean that runs only the standard data bean initialization and adds no behavior of its
 * own.
 */
package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAViewCMItemChangeHistoryTableBean extends DataBean {
	
		@Override
		protected void initialize() throws MXException, RemoteException {
			super.initialize();
		}
}
