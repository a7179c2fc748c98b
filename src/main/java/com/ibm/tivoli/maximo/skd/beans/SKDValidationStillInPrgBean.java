/*
 * Closes the current dialog, opens the validationinprogress dialog, and returns the result of
 * loadDialog.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDValidationStillInPrgBean extends DataBean{
	
	public int longopstillinprogress() throws MXException, RemoteException
	{
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, clientSession));
		return this.clientSession.loadDialog("validationinprogress");
	}

}
