/*
 * Limits project search results to default-scenario GRESOURCE projects that the current user
 * created or that are public, binding the user name as the CREATEBY value and re-querying the set.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class GResourceProjectResultsBean extends ResultsBean {
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote mboSetRemote = super.getMboSetRemote();
		SqlFormat sqf = new SqlFormat("(createby=:1 or (ispublic=:YES)) and usewith='GRESOURCE' and dfltscenario=:YES");
		sqf.setObject(1, "SKDPROJECT", "CREATEBY", getMXSession().getUserInfo().getUserName());
		mboSetRemote.setWhere(sqf.format());
		mboSetRemote.reset();
		return mboSetRemote;
	}
}
