/*
 * Confirms or cancels a renewal dialog over an approval history record. execute copies the record
 * back to its qualification, saves, reloads the parent and queues a screen refresh. cancel deletes
 * the record and closes the dialog.
 */
package psdi.plusa.webclient.beans.qual;

import java.rmi.RemoteException;

import psdi.plusa.app.qual.PlusACompQualApprHistRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusACompQualRenewApprBean extends DataBean
{
	public PlusACompQualRenewApprBean()
	{
		super();
	}
	
	public int execute() throws MXException, RemoteException
	{
		((PlusACompQualApprHistRemote)getMbo()).copyToPlusACompQual();
		this.save();
		this.parent.reset();
		this.sessionContext.queueRefreshEvent();
		return EVENT_HANDLED;
	}

	public int cancel() throws MXException, RemoteException 
	{
		getMbo().delete();
		Utility.sendEvent(new WebClientEvent("dialogclose",this.app.getCurrentPageId(), null, this.sessionContext));
		return EVENT_HANDLED;
	}	
}
