/*
 * Edits template optimization parameters in a dialog, listing only rows with istemplate=1.
 * saveParam applies the dialog, saves through the app bean and then closes the dialog with
 * NOREFRESH.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.text.ParseException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDOptParamBean extends DataBean
{	
	
	
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		MboSetRemote templateset = super.getMboSetRemote();
		templateset.setWhere(" istemplate=1");
		templateset.reset();

		return templateset;
	}
	
	public int saveParam() throws MXException, RemoteException, ParseException
	{
        try {
            this.execute();            
            // If execute or save throws, the exception is passed on and the close event is never
            // sent, so the dialog stays open.
            this.app.getAppBean().save();;
        }
        catch (MXException e) {
            throw e;
        }
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), "NOREFRESH", clientSession));
		return EVENT_HANDLED;
	}

}
