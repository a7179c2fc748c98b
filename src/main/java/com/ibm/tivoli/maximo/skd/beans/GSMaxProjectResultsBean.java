/*
 * Limits project search results to default scenarios used with SCHEDMAX. When any exist, it hands
 * the set and the current user name to the first project's getProjectsList and returns whatever
 * set that produces. With no rows, the filtered empty set is returned.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class GSMaxProjectResultsBean extends ResultsBean {
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		MboSetRemote mboSetRemote = super.getMboSetRemote();
		SqlFormat sqf = null;
		sqf = new SqlFormat(
			" usewith='SCHEDMAX' and dfltscenario=:YES");
		mboSetRemote.setWhere(sqf.format());
		mboSetRemote.reset();
		
        if (!mboSetRemote.notExist())
        {
            SKDProjectRemote skdProject = (SKDProjectRemote)mboSetRemote.getMbo(0);
            // let the project build the list visible to the current user
            mboSetRemote = skdProject.getProjectsList(mboSetRemote, getMXSession().getUserInfo().getUserName());

        }
		
		return mboSetRemote;
	}
}
