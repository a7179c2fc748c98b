/*
 * Data bean for slot capabilities whose addrow refuses a new row with message capabCanNotBeAdded
 * when the application's current record has no slot; unlike the availability-period bean it does
 * not require that record to be saved first, and a null owner skips the check.
 */
package psdi.plusa.webclient.beans.company;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;

public class PlusASlotCapabilitiesBean extends DataBean
{
	public PlusASlotCapabilitiesBean()
	{
	}

	@Override
	public int addrow() throws MXException
	{
		try
		{
			MboRemote owner = app.getAppBean().getMbo();
			
			if (owner != null  &&  owner.getMboSet("PLUSASLOT").getMbo(0) == null)
				throw new MXApplicationException("plusaslot", "capabCanNotBeAdded");
		} 
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
		
		return super.addrow();
	}
}
