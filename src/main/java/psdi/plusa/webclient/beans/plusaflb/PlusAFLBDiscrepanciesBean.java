/*
 * Backs the discrepancy list. clearfilter clears the filter, then puts every defaultQbe entry back
 * on both the set and qbeAttributes, so the default query survives a clear. A RemoteException
 * there is caught without action, and the event still counts as handled. launchDeferral rejects a
 * modified current record. It creates a deferral when the record has no plusadefid, opens the
 * PLUSACREATEDEF dialog and switches the first page to the defmaint tab.
 */
package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.plusa.app.plusaflb.PlusAFLBDiscrepancyRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.PageInstance;

/**
 * PlusAFLBDiscrepanciesBean class definition
 */
public class PlusAFLBDiscrepanciesBean extends DataBean
{

	@Override
	public int clearfilter() throws MXException
	{
		try
		{
			super.clearfilter();

			// re-apply the default query values after clearing the filter
			for ( Map.Entry entry : defaultQbe.entrySet() )
			{
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				mboSetRemote.setQbe( key, value );
				this.qbeAttributes.put( key.toUpperCase(), value );
			}
		}
		catch (RemoteException e)
		{
		}
		return EVENT_HANDLED;
	}

	public int launchDeferral() throws MXException, RemoteException
	{
		PageInstance pi;
		PlusAFLBDiscrepancyRemote discFocus = (PlusAFLBDiscrepancyRemote) this.getMbo(this.getCurrentRow());
		
		if ( discFocus != null && discFocus instanceof PlusAFLBDiscrepancyRemote &&	discFocus.isModified() ) {
			throw new MXApplicationException("plusaflb", "SaveIsRequired");
		}
		
		if ( discFocus != null && discFocus.isNull( "plusadefid" ) )
		{
			discFocus.createDeferral(false);
		}

		clientSession.loadDialog("PLUSACREATEDEF");

		pi = clientSession.getCurrentEvent().getWebClientSession().getCurrentApp().getPageStack().get(0);

		pi.gotoTab("defmaint");
		return EVENT_HANDLED;
	}



}
