/*
 * Backs a dialog showing one labor record and the work orders assigned to it. getMboSetRemote
 * finds the labor with the current event's unique id and re-queries it by exact laborcode into a
 * fresh LABOR set. It seeds that record's startdate and enddate from the schedule project's
 * STARTDATEACM and ENDDATEACM. filterworkorder then limits the "laborviewwo_table" set to work
 * orders scheduled between the owner labor's dates, or between the project's dates when the set
 * has no owner.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.service.IProjectManagerCallback;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Bean for the view labor assignment dialog
 */
public class SKDViewLaborAssignmentBean extends DataBean implements IProjectManagerCallback {

	/**
	 * Labor found by the event's unique id; null when no LABOR record has that id.
	 */
	MboRemote labor;
	/**
	 * First record of the re-queried set; only assigned when the labor lookup found a record.
	 */
	MboRemote mbo;

	/**
	 * Method to list labors
	 * 
	 * @return The MboSetRemote
	 * @throws psdi.util.MXException,java.rmi.RemoteException
	 */
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {

		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();
		MboSetRemote laborLookupSet = MXServer.getMXServer().getMboSet("LABOR", ui);
		labor = laborLookupSet.getMboForUniqueId(uniqueId);
		// This set is returned as the bean's data; when labor is null it gets no QBE and is
		// returned unfiltered.
		MboSetRemote MboSetRemote = MXServer.getMXServer().getMboSet("LABOR", ui);

		if (labor != null) {
			// Exact matching keeps a laborcode such as "L1" from also matching "L10".
			MboSetRemote.setQbeExactMatch(true);
			MboSetRemote.setQbe("laborcode", labor.getString("laborcode"));
			MboSetRemote.reset();
			mbo = MboSetRemote.getMbo(0);
		}
		// The lookup set can be closed because laborcode was already read from it.
		laborLookupSet.close();
		MboRemote skdProject = app.getAppBean().getMbo();
		Date startDate = skdProject.getDate("STARTDATEACM");
		Date endDate = skdProject.getDate("ENDDATEACM");

		if (mbo != null) {
			// NOACCESSCHECK lets the dates be written even where the fields would otherwise refuse
			// edits.
			mbo.setValue("startdate", startDate, MboConstants.NOACCESSCHECK);
			mbo.setValue("enddate", endDate, MboConstants.NOACCESSCHECK);
		}

		return MboSetRemote;
	}

	/**
	 * Method to filter work orders based on dates
	 * 
	 * @return 1
	 * @throws psdi.util.MXException,java.rmi.RemoteException
	 */
	public int filterworkorder() throws MXException, RemoteException {

		MboSetRemote MboSetRemote = app.getDataBean("laborviewwo_table").getMboSet();
		if (MboSetRemote != null) {
			// Clears any earlier date filter and reloads before the owner and dates are read.
			MboSetRemote.setWhere("");
			MboSetRemote.reset();
			MboRemote labor = MboSetRemote.getOwner();
			MboRemote skdProject = app.getAppBean().getMbo();
			Date startDate = skdProject.getDate("STARTDATEACM");
			Date endDate = skdProject.getDate("ENDDATEACM");
			// The owner labor's dates, which the dialog seeded and the user may edit, override the
			// project defaults.
			if (labor != null) {
				startDate = labor.getDate("startdate");
				endDate = labor.getDate("enddate");
			}
			// Both bounds are inclusive, so a work order scheduled exactly at the start or end
			// date is listed.
			SqlFormat sqlf = new SqlFormat(app.getAppBean().getMbo().getUserInfo(), "(scheduledate>=:1 and scheduledate<=:2)");
			sqlf.setTimestamp(1, startDate);
			sqlf.setTimestamp(2, endDate);
			MboSetRemote.setWhere(sqlf.format());
			MboSetRemote.reset();
			app.getDataBean("laborviewwo_table").refreshTable();
		}
		return EVENT_HANDLED;
	}

	/**
	 * Supplies the session user to the scheduler service through IProjectManagerCallback.
	 */
	public UserInfo getUserInfo() {
		return this.clientSession.getUserInfo();
	}

}
