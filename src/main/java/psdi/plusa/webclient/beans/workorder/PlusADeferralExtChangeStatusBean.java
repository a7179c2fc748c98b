package psdi.plusa.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * This bean is intended to the Defer By: extend lines
 * It refreshes the defer tables and the app bean after the status change
 */
public class PlusADeferralExtChangeStatusBean extends ChangeStatusBean
{
	
	@Override 
	public int execute() throws MXException, RemoteException
	{
		// The parent row is selected so the status change acts on it.
		parent.getMbo().select();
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

		// Both defer tables are notified and reset so they fetch the changed status; the app bean
		// then goes back to its first row.
		DataBean woDefTable = this.app.getDataBean("plusadef_table");
		woDefTable.fireDataChangedEvent();
		woDefTable.reset();

		DataBean woDefExtTable = this.app.getDataBean("plusadefext_table");
		woDefExtTable.fireDataChangedEvent();
		woDefExtTable.reset();

		DataBean woTable = this.app.getAppBean();
		woTable.reset();
		woTable.setCurrentRow(0);

		return EVENT_HANDLED;
	}
}
