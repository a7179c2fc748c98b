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
		// The parent's current record is selected before the superclass executes. Returns 1
		// regardless.
		this.parent.getMbo().select();
		super.execute();
		return 1;
	}
}
