/*
 * Dialog bean for choosing attributes. selectattr runs execute on the bean's set, which must be an
 * OslcKeyMapSet or the cast fails. It then closes the current dialog and fires data-changed events
 * on the application bean and the parent bean, so both show the result.
 */
package com.ibm.tivoli.maximo.oslc.provider.webclient.beans;

import com.ibm.tivoli.maximo.oslc.provider.app.OslcKeyMapSet;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Applies the selected attributes, closes the dialog and refreshes the calling beans.
 */
public class SelectAttributeBean extends DataBean {


	public int selectattr() throws MXException, RemoteException {
		((OslcKeyMapSet)getMboSet()).execute();
		
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
		app.getAppBean().fireDataChangedEvent();
        getParent().fireDataChangedEvent();
		return EVENT_HANDLED;
	}	
	
}
