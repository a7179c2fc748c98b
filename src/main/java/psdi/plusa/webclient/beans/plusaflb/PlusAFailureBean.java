package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * This class controls the listfailurecodes action.
 * It validates the current discrepancy of the
 * inspection and maintenance table.
 */
public class PlusAFailureBean extends DataBean
{
	public PlusAFailureBean()
	{
	}

	/**
	 * Validates the current record of the inspection and
	 * maintenance table so its failure code dropdowns are refreshed.
	 */
	public int listfailurecodes() throws MXException, RemoteException
	{
		// This needs the inspection and maintenance table bean in the current app, with a current
		// record.
		DataBean mainDB =
			clientSession.getCurrentApp().getDataBean("acinspandmaint_table");
		MboRemote maintdiscrepMbo = mainDB.getMbo();

		// action refreshes drop down
		maintdiscrepMbo.validate();
		// A return of 2 lets the event continue, as for applinkreturn.
		return 2;
	}

}
