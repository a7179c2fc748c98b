/*
 * Handles two row actions in the item's organization table. Each one first checks that the user
 * may use the matching signature option on the clicked row. Each returns 2 when it may proceed,
 * and an authorization failure is rethrown.
 */
package psdi.webclient.beans.item;

import java.rmi.RemoteException;

import psdi.app.item.ItemOrgInfoRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class ItemOrgInfoBean extends DataBean
{
	public int iorgstatus() throws MXException, RemoteException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
	    int row = getRowIndexFromEvent(event);
	    ItemOrgInfoRemote itemorginfo = (ItemOrgInfoRemote)this.getMbo(row);
	    try
		{
			itemorginfo.sigOptionAccessAuthorized("ITEMORGSTATUS"); 
		}catch(MXException mxe)
		{
			throw mxe;
		}
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		// The status read through getString is translated to its internal value. An OBSOLETE
		// status blocks the change and raises the closestatus message.
		String status = translate.toInternalString("ITEMSTATUS",getString("status"));
		if (status.equalsIgnoreCase("OBSOLETE"))
		{
			throw new MXApplicationException("jspmessages", "closestatus");
		}	    
	    return 2;
	}
	
	public int iorghistory() throws MXException, RemoteException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
	    int row = getRowIndexFromEvent(event);
	    ItemOrgInfoRemote itemorginfo = (ItemOrgInfoRemote)this.getMbo(row);
	    try
		{
			itemorginfo.sigOptionAccessAuthorized("ITEMORGHISTORY"); 
		}catch(MXException mxe)
		{
			throw mxe;
		}
	    // The bean's set is reset before the history action continues, so its rows are fetched
	    // again.
	    mboSetRemote.reset();
	    return 2;
	}

}
