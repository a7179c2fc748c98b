/*
 * Restricts the project results list to default scenarios used with GRPASSIGN that the current
 * user created or that are public. It binds the user name to :1 and applies the where clause with
 * reset before returning the set.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class ASNProjectResultsBean extends ResultsBean 
{	
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException 
	{
		MboSetRemote mboSetRemote = super.getMboSetRemote();
		SqlFormat sqf = new SqlFormat("(createby=:1 or (ispublic=:YES)) and usewith='GRPASSIGN' and dfltscenario=:YES");
		sqf.setObject(1,"SKDPROJECT","CREATEBY", getMXSession().getUserInfo().getUserName());
		mboSetRemote.setWhere(sqf.format());
		mboSetRemote.reset(); 
		return mboSetRemote;
	}

}
