package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * This class controls the plusaflb multiselect munition lot bean.
 *
 */
public class PlusAMultiselectMunitionLotBean extends MultiselectDataBean
{
	public PlusAMultiselectMunitionLotBean()
	{
		// Constructor
	}

	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
	}

	/**
	 * copies the selected lot numbers as a comma separated list to the
	 * owner's lotnum and closes the dialog
	 *
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int copyLots() throws MXException, RemoteException
	{
		//get the selected lots
		Vector selection = getMboSet().getSelection();
		String lotstring = "";
		// For example, lots L1, L2 and L3 give "L1,L2,L3" with no trailing comma. An empty
		// selection writes an empty string.
		for (Iterator itr = selection.iterator(); itr.hasNext();)
		{
			MboRemote lotmbo = (MboRemote) itr.next();
			lotstring += lotmbo.getString("lotnum");
			if (itr.hasNext())
			{
				lotstring += ",";
			}
		}
		// The lot list goes to the owner of the current lot row.
		getMbo().getOwner().setValue("lotnum", lotstring);
		DataBean _dbroot = app.getDataBean("plusaflb_munitions_inv1_table");
		// The munitions table is redrawn so the new lotnum shows.
		_dbroot.fireDataChangedEvent();
		// Closing with dialogcancel keeps the value already set on the owner.
		clientSession.queueEvent(new WebClientEvent("dialogcancel", clientSession.getCurrentPageId(),
				 clientSession.getCurrentEvent(), clientSession));
		return EVENT_HANDLED;
	}

}
