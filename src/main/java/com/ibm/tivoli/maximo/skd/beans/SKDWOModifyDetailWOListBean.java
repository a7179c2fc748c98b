/*
 * Restricts the work order list to the ids in the request's selection parameter, a comma-separated
 * list placed in a workorderid in (...) clause; outside design mode the set is reset so the new
 * where clause takes effect.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SKDWOModifyDetailWOListBean extends DataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote WOSet = super.getMboSetRemote();

		if (clientSession != null && !clientSession.getDesignmode()) {

			String selectedWo = clientSession.getRequestParameter("selection");
			StringBuilder sbSqlIn = new StringBuilder();
			sbSqlIn.append("workorderid in ");
			// only ids and separators are kept, so the request value cannot alter the query
			sbSqlIn.append("(").append(selectedWo.replaceAll("[^0-9,]", "")).append(")");

			WOSet.setWhere(sbSqlIn.toString());
			WOSet.reset();
		}
		return WOSet;
	}
}
