/*
 * Results list for the item application, limited to records whose item type maps to the internal
 * ITEM value.
 */
package psdi.webclient.beans.item;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class ItemResultsBean extends ResultsBean
{
	public ItemResultsBean()
	{
	}
	
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		MboSetRemote mboSetRemote = super.getMboSetRemote();
		mboSetRemote.setRelationship(" itemtype in (select value from synonymdomain where domainid='ITEMTYPE' and maxvalue = 'ITEM')");
		// The reset makes the added relationship clause take effect on the next fetch.
		mboSetRemote.reset();
		return mboSetRemote;
	}
}
