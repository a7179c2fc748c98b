/*
 * Application bean for the MPD screen: refreshFileTable re-queries and redraws the data bean
 * registered as import_mpd_mpdfiles_table, and IMPMPD returns the constant 2 whatever the current
 * record is.
 */
package psdi.plusa.webclient.beans.plusampd;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusa.app.plusampd.PlusAMPDRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class PlusAMPDAppBean extends AppBean {

	public PlusAMPDAppBean() {
	}
	
	public int IMPMPD() throws RemoteException, MXException {
		
		MboRemote mbo = getMbo();
		if(mbo instanceof PlusAMPDRemote) { 
		}
		int userInput = 2;
		return userInput;
	}

	public int refreshFileTable() throws MXException, RemoteException {
		app.getDataBean("import_mpd_mpdfiles_table").refreshTable();
		app.getDataBean("import_mpd_mpdfiles_table").reloadTable();
		return EVENT_HANDLED;
	}
	
}
