package psdi.plusa.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * This bean is intended to be used in Defer Work Order dialogs
 */
public class PlusADeferralChangeStatusBean extends ChangeStatusBean
{

	/** 
	 * Selects the parent record before changing status, then resets the app bean to its first row
	 */
	@Override
	public int execute() throws MXException, RemoteException
	{
		// The parent row is selected so the status change acts on it.
		parent.getMbo().select();
		parent.getCurrentRow();
		try
		{
			super.execute();
		}
		catch (MXException e)
		{
			// With no record in the dialog, the dialog is closed before the error is passed on.
			if (this.getMbo() == null)
			{
				WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), (Object) null, this.clientSession));
			}

			throw e;
		}

		// The app bean is reset and set to its first row so the list shows the new status.
		DataBean woTable = this.app.getAppBean();
		woTable.reset();
		woTable.setCurrentRow(0);
		return EVENT_HANDLED;
	}
}
