/*
 * Shows the inbox column configuration, creating the default columns the first time the set turns
 * out to be empty.
 */
package psdi.webclient.beans.inbxconfig;

import java.rmi.RemoteException;

import psdi.app.inbxconfig.InbxConfigSetRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class InboxTableBean extends DataBean 
{
	
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote inboxAttribs = super.getMboSetRemote();
		if (inboxAttribs.isEmpty())
		{
		    InbxConfigSetRemote inboxSetup = (InbxConfigSetRemote) inboxAttribs; 
			inboxSetup.setInboxColumns();
			// After reset, the second super call below fetches the set again, so the newly created
			// columns are the ones shown.
			reset();
		}
		return super.getMboSetRemote();
	}
	
	public InboxTableBean()
	{
	}

}
