/*
 * Lists a crew's availability rows for one calendar year, picked from the project's graphical
 * schedule. getMboSetRemote loads the schedule from the SCHEDULER service, waiting until it
 * arrives, and uses only the year of its first day. It writes the year window onto the crew that
 * owns the set, then filters on workdate and refreshes crewviewmodavail_table. Unlike the labor
 * availability bean, it does not clear the set's filter first. Without a schedule, the year of the
 * server date is used.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.gresource.model.GRSchedule;
import com.ibm.tivoli.maximo.skd.service.IProjectManagerCallback;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.rmi.RemoteException;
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

@SuppressWarnings("serial")
public class GRCrewAvailBean extends DataBean implements IProjectManagerCallback {

	/**
	 * Null when the lookup failed, which skips the schedule and falls back to the server date's
	 * year.
	 */
	SKDAppService scheduler;
	
	public GRCrewAvailBean() {
		try {
			scheduler = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		} catch (Throwable t) {
			Log.error("Unable to load SCHEDULER service", t);			
		}
	}
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {

		// Use the SKD Project's date range for initial criteria
		MboSetRemote mboSetModavail = super.getMboSetRemote();

		if (mboSetModavail != null) {
			// The owner of the availability set is the crew
			MboRemote crew = mboSetModavail.getOwner();
 
			// Pull the start and end dates from the scheduler model.
			String projectID = app.getAppBean().getMbo().getString("SKDPROJECTID"); 		
			GRSchedule schedule = null;
			
			if (scheduler != null)
			try {
				Future<GRSchedule> scheduleFuture = scheduler.loadScheduleGR(projectID, this);
				// Load failures are logged and leave schedule null.
				schedule = scheduleFuture.get();
			} catch (InterruptedException | ExecutionException e) {
				Log.error("Error loading data model for GWW", e);
			}
			
			Date startDate = null;
			Date endDate = null;
			
			if (schedule != null && schedule.getFirstDayMonth() != null) {
				startDate = schedule.getFirstDayMonth();
				int days = 365;
			
				// Cover one year starting January 1st of the schedule's year
				GregorianCalendar cal = new GregorianCalendar();
				GregorianCalendar startcal = new GregorianCalendar();
				startcal.setTime(startDate);
				// Rebuilds the date as January 1 of the same year at midnight in the default time
				// zone, dropping month, day and time; clearing milliseconds keeps the bound exact.
				cal.set(startcal.get(GregorianCalendar.YEAR),0,1, 0, 0, 0);
				cal.set(GregorianCalendar.MILLISECOND, 0);		
				startDate = cal.getTime();
				
				// Adding 365 days gives January 1 of the next year at midnight, or December 31 of
				// the same year in a leap year.
				cal.add(GregorianCalendar.DATE, days);
				endDate = cal.getTime();
				
				// Set the owner's date range attributes
				if (crew != null) {
					crew.setValue("startdate", startDate, MboConstants.NOACCESSCHECK);					
					crew.setValue("enddate", endDate, MboConstants.NOACCESSCHECK);
				}				
			}
			
			if (startDate == null) {
				// Fallback: the same year rule is applied to the server date.
				startDate = MXServer.getMXServer().getDate();
				int days = 365;
	
				GregorianCalendar cal = new GregorianCalendar();
				GregorianCalendar startcal = new GregorianCalendar();
				startcal.setTime(startDate);
				cal.set(startcal.get(GregorianCalendar.YEAR),0,1, 0, 0, 0);
				cal.set(GregorianCalendar.MILLISECOND, 0);		
				startDate = cal.getTime();
				
				cal.add(GregorianCalendar.DATE, days);
	
				endDate = cal.getTime();
	
				// Set the owner's date range attributes
				if (crew != null) {
					crew.setValue("startdate", startDate, MboConstants.NOACCESSCHECK);
					crew.setValue("enddate", endDate, MboConstants.NOACCESSCHECK);
				}
			}
					
			// Override SQL statement using date range
			SqlFormat sqlf = new SqlFormat(app.getAppBean().getMbo().getUserInfo(),
					"(workdate>=:1 and workdate<=:2)");
			// Both bounds are inclusive, so rows dated exactly at the closing midnight are kept.
			sqlf.setTimestamp(1, startDate);
			sqlf.setTimestamp(2, endDate);
			mboSetModavail.setWhere(sqlf.format());
			mboSetModavail.reset();				

			// Refreshes crewviewmodavail_table so it shows the requeried rows.
			app.getDataBean("crewviewmodavail_table").refreshTable();
		}

		return mboSetModavail;
	}
	
	   /**
	    * Callback for loadScheduleGR, returning the session user.
	    */
	   public UserInfo getUserInfo() {
	        return clientSession.getUserInfo();
	   }
}
