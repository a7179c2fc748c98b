/*
 * Backs a view of one crew record and the work orders scheduled inside a date window taken from
 * the scheduling project. getMboSetRemote finds the crew from the current event, loads the
 * project's schedule through the SCHEDULER service, and writes startdate and enddate onto that
 * crew row. filterworkorder reads those dates from the owner of the work order table's set and
 * limits rows to scheduledate values between them.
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

public class GRViewCrewAssignmentBean extends DataBean implements IProjectManagerCallback {
	/**
	 * Stays null when the constructor's lookup fails; getMboSetRemote then skips the schedule and
	 * writes no dates.
	 */
	SKDAppService scheduler;
	MboRemote amcrew;
	MboRemote mbo;

	public GRViewCrewAssignmentBean() {
		try {
			scheduler = (SKDAppService) MXServer.getMXServer()
					.lookup("SCHEDULER");
		} catch (Throwable t) {
			Log.error("Unable to load SCHEDULER service", t);
		}
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();

		// The unique id of the current event picks the crew row in a lookup set; a second set is
		// then queried by that crew's code, and that second set is the one returned.
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();

		MboSetRemote crewLookupSet = MXServer.getMXServer().getMboSet("AMCREW", ui);
		amcrew = crewLookupSet.getMboForUniqueId(uniqueId);

		MboSetRemote mboSetRemote = MXServer.getMXServer().getMboSet("AMCREW", ui);
		mbo = null;
		if (amcrew != null) {
			mboSetRemote.setQbeExactMatch(true);
			mboSetRemote.setQbe("amcrew", amcrew.getString("amcrew"));
			mboSetRemote.reset();
			mbo = mboSetRemote.getMbo(0);
		}
		crewLookupSet.close();
		String projectID = app.getAppBean().getMbo().getString("SKDPROJECTID");
		GRSchedule schedule = null;
		if (scheduler != null)
		try {
			Future<GRSchedule> scheduleFuture = scheduler.loadScheduleGR(
					projectID, this);
			// Blocks until the scheduler finishes; on interruption or failure the error is logged,
			// schedule stays null and the crew row keeps its old dates.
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
			// The end is the start plus the schedule's range in days, so a range of 30 gives an
			// end 30 days after the first day.
			int days = schedule.getDateRangeSize();
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(startDate);
			cal.add(Calendar.DATE, days);
			endDate = cal.getTime();
			if (mbo != null) {
				mbo.setValue("startdate", startDate, MboConstants.NOACCESSCHECK);
				mbo.setValue("enddate", endDate, MboConstants.NOACCESSCHECK);
			}
		}
		return mboSetRemote;
	}

	public int filterworkorder() throws MXException, RemoteException {
		MboSetRemote mboSetWorkOrder = app.getDataBean("viewwo_table").getMboSet();
		if (mboSetWorkOrder != null) {
			// Drops any earlier date filter so each call builds its where clause anew.
			mboSetWorkOrder.setWhere("");
			mboSetWorkOrder.reset();
			MboRemote crew = mboSetWorkOrder.getOwner();
			Date startDate = null;
			Date endDate = null;
			if (crew != null) {
				startDate = crew.getDate("startdate");
				endDate = crew.getDate("enddate");
			}

			// If the owner has a startdate, both stored dates are used as they are.
			if (startDate == null) {
				startDate = MXServer.getMXServer().getDate();
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTime(startDate);
				// add 1 week to current date
				cal.add(Calendar.DATE, 7);
				endDate = cal.getTime();
			}
			// Both bounds are inclusive and bound as timestamps rather than pasted into the text.
			SqlFormat sqlf = new SqlFormat(app.getAppBean().getMbo().getUserInfo(), "(scheduledate>=:1 and scheduledate<=:2)");
			sqlf.setTimestamp(1, startDate);
			sqlf.setTimestamp(2, endDate);

			mboSetWorkOrder.setWhere(sqlf.format());
			mboSetWorkOrder.reset();
			app.getDataBean("viewwo_table").refreshTable();
		}
		return EVENT_HANDLED;
	}

	public UserInfo getUserInfo() {
		return clientSession.getUserInfo();
	}
}
