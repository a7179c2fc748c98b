/*
 * A new property row gets an SKDOBJECTNAME chosen by which table fired the add. Without the
 * SCHEDULER_PLUS license, three property names are left out of the list.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class SKDPropertyDataBean extends DataBean
{
	
	public SKDPropertyDataBean(){
	}
	
	public int addrow() throws MXException{
		super.addrow();
		WebClientEvent event = clientSession.getCurrentEvent();
		
        String targetId = event.getTargetId();
		// A target other than these three tables leaves SKDOBJECTNAME unset.
		if (targetId.equals("skdprop_activity_table"))
        {
            setValue("SKDOBJECTNAME", "SKDACTIVITY");
        } else
        if (targetId.equals("skdprop_resource_table"))
        {
            setValue("SKDOBJECTNAME", "SKDRESOURCE");
        } else
        if (targetId.equals("fwmprop_resource_table"))
            setValue("SKDOBJECTNAME", "FWMRESOURCE");
		refreshTable();
		return EVENT_HANDLED;
	}
	
	
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote mboSet = super.getMboSetRemote();
		
		if(!SKDAppService.isLicensePresent("SCHEDULER_PLUS")){
			// reset re-runs the query so that the added where clause takes effect.
			mboSet.setWhere(" propertyname not in ('PCACTHRS','PCPHYS','PCTASKCOMP')");
			mboSet.reset();
		}
		
		return mboSet;
	}
	

}
