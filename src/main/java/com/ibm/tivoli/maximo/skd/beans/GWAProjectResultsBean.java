/*
 * Limits project search results to work-assignment projects that are the default scenario and were
 * either created by the current user or are public.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class GWAProjectResultsBean extends ResultsBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		
		// call super
		MboSetRemote mboSetRemote = super.getMboSetRemote();
		
		// create a new where clause 
		SqlFormat sqf = new SqlFormat("(createby=:1 or (ispublic=:YES)) and usewith='GWORKASSIGN' and dfltscenario=:YES");
		// The user name is bound with the type of SKDPROJECT.CREATEBY, and SqlFormat resolves :YES
		// itself.
		sqf.setObject(1, "SKDPROJECT", "CREATEBY", getMXSession().getUserInfo().getUserName());  
		mboSetRemote.setWhere(sqf.format());
		mboSetRemote.reset();

		return mboSetRemote;
	}
}
