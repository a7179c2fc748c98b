package psdi.plusa.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * This class was designed to be used to defer Work Orders
 */
public class PlusADeferralDataBean extends DataBean
{
	/** 
	 * Any involved change shall be saved immediately
	 */
	@Override
	public synchronized int execute() throws MXException, RemoteException
	{
		// Changes are saved right after execute; the parent is then notified and reset so it
		// fetches again.
		super.execute();
		save();
		parent.fireDataChangedEvent();
		parent.getMboSet().reset();

		return EVENT_HANDLED;
	}

	@Override
	public synchronized void save() throws MXException
	{
		// Saving also fires a structure change so the dialog tables are redrawn.
		super.save();
		fireStructureChangedEvent();
	}

}
