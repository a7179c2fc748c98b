/*
 * Shows one labor record and filters a work order table to that labor's start-to-end date range.
 * getMboSetRemote narrows a LABOR set to the app record's labor code and keeps its first row in
 * mbo; filterworkorder later reads startdate and enddate from that set's first row to set the
 * where clause of the laborviewwo_table bean.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.service.IProjectManagerCallback;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ViewLaborAssignmentBean extends DataBean implements
		IProjectManagerCallback {

	MboRemote labor;
	MboRemote mbo;

	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		MboRemote labor = app.getAppBean().getMbo();

		// A new LABOR set is opened on each call; when the app bean has no record, it is returned
		// without the laborcode filter.
		mboSetRemote = MXServer.getMXServer().getMboSet("LABOR",
				clientSession.getUserInfo());

		if (labor != null) {
			mboSetRemote.setQbeExactMatch(true);
			mboSetRemote.setQbe("laborcode", labor
					.getString("laborcode"));
			mboSetRemote.reset();
			mbo = mboSetRemote.getMbo(0);
		}
		return (mboSetRemote);
	}

	public int filterworkorder() throws MXException, RemoteException {

		MboSetRemote mboSetWorkOrder = app.getDataBean("laborviewwo_table")
				.getMboSet();
		if (mboSetWorkOrder != null) {
			// Clears any previous filter first, so a labor record missing either date leaves the
			// table unfiltered.
			mboSetWorkOrder.setWhere("");
			mboSetWorkOrder.reset();
			MboRemote labor = mboSetRemote.getMbo(0);
			Date startDate = labor == null ? null : labor.getDate("startdate");
			Date endDate = labor == null ? null : labor.getDate("enddate");
			
			if (startDate != null && endDate != null) {
				
				// limit the work orders to those scheduled within the labor's date range
				SqlFormat sqlf = new SqlFormat(app.getAppBean().getMbo()
						.getUserInfo(), "(scheduledate>=:1 and scheduledate<=:2)");
				// Both bounds are inclusive and bound as timestamps through SqlFormat.
				sqlf.setTimestamp(1, startDate);
				sqlf.setTimestamp(2, endDate);
				mboSetWorkOrder.setWhere(sqlf.format());
				mboSetWorkOrder.reset();
			}
			app.getDataBean("laborviewwo_table").refreshTable();
		}
		return EVENT_HANDLED;
	}

	/**
	 * Supplies the session user to the project manager callback.
	 */
	public UserInfo getUserInfo() {
		return clientSession.getUserInfo();
	}
}
