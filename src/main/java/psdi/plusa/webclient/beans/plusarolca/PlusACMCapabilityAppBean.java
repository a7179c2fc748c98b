/*
 * Application bean for capability records. Outside app-link mode, initializeApp limits the results
 * list to rows whose historyflag matches the session locale's display "no" value, and rereads the
 * list before the base setup runs. REVCAP runs the current record's canReviseCapability check
 * before the action continues.
 */
package psdi.plusa.webclient.beans.plusarolca;

import java.rmi.RemoteException;
import java.util.Locale;

import psdi.plusa.app.plusacmcapability.PlusACMCapabilityRemote;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

public class PlusACMCapabilityAppBean extends AppBean

{	// Control availability of "Revise" action
	
	public void initializeApp() throws MXException, RemoteException
	{	
		if(!app.inAppLinkMode())
		{
			DataBean dataBean = app.getResultsBean();
			Locale mboLocale = clientSession.getLocale();
			dataBean.setQbe("historyflag",MXFormat.getDisplayNoValue(mboLocale));
			dataBean.reset();
		}
		super.initializeApp();
	}
	
	public int REVCAP() throws RemoteException, MXException
	{
		PlusACMCapabilityRemote cmbo = (PlusACMCapabilityRemote) getMbo();
		// Any value the check returns is ignored; only an exception stops the action here.
		cmbo.canReviseCapability();
		return 2;
	}
	public int SAVE() throws MXException, RemoteException
	{
		return super.SAVE();
	}

}
