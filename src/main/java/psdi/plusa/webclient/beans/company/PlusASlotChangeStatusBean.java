package psdi.plusa.webclient.beans.company;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusASlotChangeStatusBean extends DataBean
{

	public PlusASlotChangeStatusBean()
	{
	}

	@Override
	public int execute() throws MXException, RemoteException
	{
		// The parent's current record is selected before the superclass executes. Returns EVENT_HANDLED
		// regardless.
		this.parent.getMbo().select();
		super.execute();
		return EVENT_HANDLED;
	}
}
