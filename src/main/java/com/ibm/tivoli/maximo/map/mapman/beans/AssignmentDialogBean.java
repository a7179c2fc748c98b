package com.ibm.tivoli.maximo.map.mapman.beans;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.AssignmentBean;

/**
 * Assignment bean that flags the owning work order as coming from mobile
 * when the application runs on a mobile client
 */
public class AssignmentDialogBean extends AssignmentBean {

	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();

		if (app.isMobile()){
//			set the mobile flag to true
			MboSetRemote thisSet=this.getMboSetRemote();
			// An empty set has no row to reach the owner through, so the flag is left unset.
			if (!thisSet.isEmpty()){
				MboRemote owner=thisSet.getMbo(0).getOwner();
				// The cast to WO is only made once the owner is known to be based on WORKORDER.
				if((owner!=null) && (owner.isBasedOn("WORKORDER"))){
					((WO)owner).setFromMobile(true);
				}
			}
		}
		
	}
	
	

}
