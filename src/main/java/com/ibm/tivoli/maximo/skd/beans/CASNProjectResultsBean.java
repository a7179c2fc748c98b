/*
 * Limits the result list to records that the current user created or that are public, and only to
 * those whose usewith is CGRPASSIGN.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

@SuppressWarnings("serial")
public class CASNProjectResultsBean extends ResultsBean{
	public CASNProjectResultsBean() {
	}

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote mboSetRemote = super.getMboSetRemote();
		SqlFormat sqf = new SqlFormat("(createby=:1 or (ispublic=:YES)) and usewith='CGRPASSIGN'");
		// The user name is bound to :1, typed as SKDPROJECT.CREATEBY; reset then requeries with
		// the new where clause.
		sqf.setObject(1, "SKDPROJECT", "CREATEBY", getMXSession().getUserInfo().getUserName());
		mboSetRemote.setWhere(sqf.format());
		mboSetRemote.reset();
		return mboSetRemote;
	}
}
