/*
 * Limits the results list to default scheduler scenarios. When any row matches, the first record's
 * getProjectsList builds the set that is actually returned, using the current user's name.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class SKDProjectResultsBean extends ResultsBean {
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		MboSetRemote mboSetRemote = super.getMboSetRemote();
		SqlFormat sqf = null;
		sqf = new SqlFormat(" usewith='SCHEDULER'" + " and dfltscenario=:YES");
		sqf.setObject(1, "SKDPROJECT", "CREATEBY", getMXSession()
				.getUserInfo().getUserName());
		mboSetRemote.setWhere(sqf.format());
		// reset re-runs the query so that notExist reflects the new where clause; when nothing
		// matches, the filtered empty set is returned unchanged.
		mboSetRemote.reset();
		if (!mboSetRemote.notExist()) {
			SKDProjectRemote skdProject = (SKDProjectRemote) mboSetRemote
					.getMbo(0);
			mboSetRemote = skdProject.getProjectsList(mboSetRemote,
					getMXSession().getUserInfo().getUserName());
		}
		return mboSetRemote;
	}
}
