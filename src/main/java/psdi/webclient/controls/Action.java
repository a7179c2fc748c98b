/*
 * Invisible dialog control that runs a bean method as soon as its data source exists.
 * instantiatedatasrc queues an "action" event for this control carrying the method property; when
 * action handles it, the data bean checks e-signature authentication for this id, calls the method
 * for the current event and may save the app.
 */
package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class Action extends Dialog {
	
	public void instantiatedatasrc(){
		super.instantiatedatasrc();
		WebClientSession wcs = getWebClientSession();
		String methodname = getProperty("method");
		WebClientEvent myevent =new WebClientEvent("action", getId(), methodname, wcs);
        wcs.queueEvent(myevent);
	}
	
	
	public Action() {
	}

	/**
	 * action
	 *
	 * @return int
	 * @throws NoSuchMethodException 
	 * @throws RemoteException 
	 */
	public int action() throws NoSuchMethodException, RemoteException{
		
		WebClientSession wcs = getWebClientSession();
		WebClientEvent ev = wcs.getCurrentEvent();
		AppInstance app = wcs.getCurrentApp();
		
		// Without a data bean nothing runs and the result is still 1.
		if (getDataBean() != null) {
			try {
				// Checked first so that an MXException from it skips the method call; every
				// MXException in this block is shown in a message box and returns 0.
				getDataBean().checkESigAuthenticated(getId());
				getDataBean().callMethod(ev);
				String savemode = getProperty("savemode");

				// ONUNLOAD or ONLOADUNLOAD, compared ignoring case, save the whole app bean after
				// the call.
				if (savemode.equalsIgnoreCase("ONUNLOAD") || savemode.equalsIgnoreCase("ONLOADUNLOAD")) {
					AppBean appbean = app.getAppBean();
					appbean.SAVE();
				}
			}
			catch (MXException ex) {
				wcs.showMessageBox(ev, ex);
				return 0;
			}
		}
		return 1;

	}
	public int render() throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
// It's an invisible control, do nothing at render time.
		return 1;
	}

}
