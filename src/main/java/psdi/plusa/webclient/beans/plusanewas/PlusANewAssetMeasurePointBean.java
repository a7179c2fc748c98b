/*
 * Data bean that, before its own initialization, narrows the sub-assembly measure point list to
 * points for the user's insert site or no site, and for the current record's insert organization
 * or no organization.
 */
package psdi.plusa.webclient.beans.plusanewas;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusANewAssetMeasurePointBean extends DataBean {

	@Override
	public void initialize() throws MXException, RemoteException {
		DataBean subAssemblyMPBean = app.getDataBean("addextras_na_subassembly_measurepoints");
		MboRemote mbo = ((app.getAppBean())).getMbo();
		// The filter is applied only when both the application record and the data bean exist, and
		// the reset makes the bean query again with the new where clause.
		if (mbo != null && subAssemblyMPBean != null) {
			// Set in the where clause of measure point on site
			String userWhere = "(targetsiteid = '" + clientSession.getUserInfo().getInsertSite() + "' or targetsiteid is null) ";

			// Set the org
			userWhere += "and (targetorgid = '" + mbo.getInsertOrganization() + "' or targetorgid is null) ";

			subAssemblyMPBean.setUserWhere(userWhere);
			subAssemblyMPBean.reset();
		}
		super.initialize();
	}

}
