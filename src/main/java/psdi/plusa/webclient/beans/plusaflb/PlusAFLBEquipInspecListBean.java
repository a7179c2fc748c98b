/*
 * Recalculates next due dates for the whole inspection list. It reloads the set, has each record
 * compute its own date, saves the set once, then reloads the table so the new dates show.
 */
package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusalf.PlusALFEventRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * PlusAFLBEquipInspecListBean class definition
 */
public class PlusAFLBEquipInspecListBean extends DataBean
{

	public int calculateNextDueDates() throws MXException, RemoteException
	{
		MboSetRemote equipInspecSet = getMboSet();
		equipInspecSet.reset();
		
		PlusALFEventRemote aEquipInspec = null;
		for (int i = 0; (aEquipInspec = (PlusALFEventRemote)equipInspecSet.getMbo(i)) != null; i++) {
			aEquipInspec.calculateNextDueDate();
		}
		
		equipInspecSet.save();
		
		reloadTable();
		
		return EVENT_HANDLED;
	}
}
