/*
 * Backs a view of one labor record and its availability rows inside a yearly window.
 * getMboSetRemote finds the labor from the current event and loads the project's schedule through
 * the SCHEDULER service. It writes onto that labor row a window that starts at midnight on 1
 * January of the year of the schedule's first day and runs 365 days. filtermodavail reads the
 * window from the owner of the availability table's set and keeps rows whose workdate falls inside
 * it, defaulting to the current calendar year.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.gresource.model.GRSchedule;
import com.ibm.tivoli.maximo.skd.service.IProjectManagerCallback;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class GRViewLaborAvailBean extends DataBean implements IProjectManagerCallback {
	/**
	 * Null when the lookup in the constructor fails; getMboSetRemote then writes no dates.
	 */
	SKDAppService scheduler;
	MboRemote labor;
	MboRemote mbo;

	public GRViewLaborAvailBean() {
		try {
			scheduler = (SKDAppService) MXServer.getMXServer().lookup(
					"SCHEDULER");
		} catch (Throwable t) {
			Log.error("Unable to load SCHEDULER service", t);
		}
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();

		// The event's unique id picks the labor record; its laborcode then filters a second set
		// exactly, which is returned.
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();

		MboSetRemote laborSet = MXServer.getMXServer().getMboSet("LABOR", ui);
		labor = laborSet.getMboForUniqueId(uniqueId);

		MboSetRemote mboSetRemote = MXServer.getMXServer().getMboSet("LABOR", ui);
		mbo = null;
		if (labor != null) {
			mboSetRemote.setQbeExactMatch(true);
			mboSetRemote.setQbe("laborcode", labor.getString("laborcode"));
			mboSetRemote.reset();
			mbo = mboSetRemote.getMbo(0);
		}
		laborSet.close();
		String projectID = app.getAppBean().getMbo().getString("SKDPROJECTID");

		GRSchedule schedule = null;
		if (scheduler != null)
		try {
			Future<GRSchedule> scheduleFuture = scheduler.loadScheduleGR(
					projectID, this);
			// Waits for the schedule; interruption or failure is logged and leaves schedule null.
			schedule = scheduleFuture.get();
		} catch (InterruptedException | ExecutionException e) {
			Log.error("Error loading data model for GWW", e);
		}

		Date startDate = null;
		Date endDate = null;

		if (schedule != null) {
			startDate = schedule.getFirstDayMonth();
			if (startDate == null)
				startDate = MXServer.getMXServer().getDate();
			int days = 365;
			//start of the year of the start date
			GregorianCalendar cal = new GregorianCalendar();
			// A new calendar holds the current time. So the date and time fields are set at once
			// and milliseconds zeroed separately, making the start exactly midnight; month 0 is
			// January.
			GregorianCalendar startcal = new GregorianCalendar();
			startcal.setTime(startDate);
			cal.set(startcal.get(GregorianCalendar.YEAR), 0, 1, 0, 0 , 0);
			cal.set(Calendar.MILLISECOND, 0);
			startDate = cal.getTime();
			//end of the year
			cal.add(Calendar.DATE, days);
			// The end lies 365 days after that midnight.
			endDate = cal.getTime();
			
			if (mbo != null) {
				// Written without access checks, and only when both a schedule and a labor row
				// were found.
				mbo.setValue("startdate", startDate, MboConstants.NOACCESSCHECK);
				mbo.setValue("enddate", endDate, MboConstants.NOACCESSCHECK);
			}
		}
		return mboSetRemote;
	}

	public int filtermodavail() throws MXException, RemoteException {
		MboSetRemote mboSetModavail = app.getDataBean("laborviewmodavail_table").getMboSet();
		if (mboSetModavail != null) {
			// Clears the previous workdate filter before the new one is built.
			mboSetModavail.setWhere("");
			mboSetModavail.reset();
			// This local is the set's owner, not the labor field.
			MboRemote labor = mboSetModavail.getOwner();
			Date startDate = null;
			Date endDate = null;
			if (labor != null) {
				startDate = labor.getDate("startdate");
				endDate = labor.getDate("enddate");
			}

			// Without a stored start, the window is the current calendar year from server time.
			if (startDate == null) {
				startDate = MXServer.getMXServer().getDate();
				//start of the year of the start date
				GregorianCalendar cal = new GregorianCalendar();
				GregorianCalendar startcal = new GregorianCalendar();
				startcal.setTime(startDate);
				cal.set(startcal.get(GregorianCalendar.YEAR), 0, 1, 0, 0 , 0);
				cal.set(Calendar.MILLISECOND, 0);
				startDate = cal.getTime();
				//end of the year
				cal.add(Calendar.YEAR, 1);
				// One year forward minus one millisecond ends the window at 23:59:59.999 on 31
				// December of the start's year.
				cal.add(Calendar.MILLISECOND, -1);
				endDate = cal.getTime();
			}

			// Both bounds inclusive, passed as timestamps.
			SqlFormat sqlf = new SqlFormat(app.getAppBean().getMbo().getUserInfo(), "(workdate>=:1 and workdate<=:2)");
			sqlf.setTimestamp(1, startDate);
			sqlf.setTimestamp(2, endDate);
			mboSetModavail.setWhere(sqlf.format());
			mboSetModavail.reset();
			app.getDataBean("laborviewmodavail_table").refreshTable();
		}
		return EVENT_HANDLED;
	}

	/**
	 * Gives the scheduler the session user when this bean serves as the callback.
	 */
	public UserInfo getUserInfo() {
		return clientSession.getUserInfo();
	}
}
