/*
 * Sets up the app so that, outside app-link mode, the results list starts filtered to records
 * whose historyflag is the locale's display "no" value. REVFLBSU runs the current record's
 * canReviseFLBSetup check, ignores its result and returns 2.
 */
package psdi.plusa.webclient.beans.plusaflbsu;

import java.rmi.RemoteException;

import psdi.plusa.app.plusaflbsetup.PlusAFLBSetupRemote;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

public class PlusAFLBSetupAppBean extends AppBean
{
	public PlusAFLBSetupAppBean()
	{
	}
	public void initializeApp() throws MXException, RemoteException{
		if(!app.inAppLinkMode()){
			DataBean targetDatabean=this.app.getResultsBean();
			// show only the current (non-history) records by default
			targetDatabean.setQbe ("historyflag", MXFormat.getDisplayNoValue(this.clientSession.getLocale()));
			// Reset re-runs the results query, so the filter takes effect before the base startup
			// runs.
			targetDatabean.reset();
		}
		super.initializeApp();
	}
	public int REVFLBSU()throws RemoteException, MXException{
		((PlusAFLBSetupRemote)(this.getMbo())).canReviseFLBSetup();
		return  (2);
	}
}
