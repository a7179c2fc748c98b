/*
 * A dialog bean that selects the clicked row and calls copyIAS on the bean's item structure set.
 * It then saves and resets the parent bean, puts the parent on its first row and closes the
 * dialog.
 */
package psdi.webclient.beans.item;

import java.rmi.RemoteException;

import psdi.app.item.ItemStructSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class CopyIasBean extends DataBean 
{
	 public int selectrecord() throws MXException, RemoteException {

			WebClientEvent event = sessionContext.getCurrentEvent();
			int row = getRowIndexFromEvent(event);
			super.select(row);
			((ItemStructSetRemote)this.mboSetRemote).copyIAS();
			// The parent is saved before its reset, so the copied structure is stored and not
			// dropped by the reset.
			this.parent.save();
			this.parent.reset();
			this.parent.setCurrentRow(0);
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
			return EVENT_HANDLED;
		}

}
