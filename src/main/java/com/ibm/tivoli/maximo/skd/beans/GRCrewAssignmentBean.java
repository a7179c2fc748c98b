/*
 * Lists a crew's work orders inside the date window of the project's graphical schedule.
 * getMboSetRemote clears the set's filter and loads the schedule from the SCHEDULER service,
 * waiting until it arrives. It writes the window onto the crew that owns the set, then filters on
 * scheduledate and refreshes viewwo_table. Without a schedule, the window is seven days from the
 * server date. The bean passes itself as the loader's callback, which reads the session user
 * through getUserInfo.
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
public class GRCrewAssignmentBean extends DataBean implements IProjectManagerCallback {	
	
	/**
	 * Null when the lookup failed; the schedule is then never loaded and the seven-day fallback
	 * applies.
	 */
	SKDAppService scheduler;
	
	public GRCrewAssignmentBean() {
		try {
			scheduler = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		} catch (Throwable t) {
			Log.error("Unable to load SCHEDULER service", t);			
		}
	}
	
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
				
		// Use the SKD Project's date range for initial criteria
		MboSetRemote mboSetWorkOrder = super.getMboSetRemote();

		if (mboSetWorkOrder != null) {
			// Clear current select criteria
			mboSetWorkOrder.setWhere("");
			mboSetWorkOrder.reset();			
			
			// The owner of the work order set is the crew
			MboRemote crew = mboSetWorkOrder.getOwner();
 
			// Pull the start and end dates from the scheduler model.
			String projectID = app.getAppBean().getMbo().getString("SKDPROJECTID"); 		
			GRSchedule schedule = null;
			
			if (scheduler != null)
			try {
				Future<GRSchedule> scheduleFuture = scheduler.loadScheduleGR(projectID, this);
				// get blocks the request until the schedule is built; on failure the error is
				// logged and schedule stays null.
				schedule = scheduleFuture.get();
			} catch (InterruptedException | ExecutionException e) {
				Log.error("Error loading data model for GWW", e);
			}
			
			Date startDate = null;
			Date endDate = null;
			
			if (schedule != null && schedule.getFirstDayMonth() != null) {
				startDate = schedule.getFirstDayMonth();
				int days = schedule.getDateRangeSize();
			
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTime(startDate);
				// The window runs getDateRangeSize days from the schedule's first day; for
				// example, a range of 35 ends 35 days later at the same time of day.
				cal.add(GregorianCalendar.DATE, days);
				
				endDate = cal.getTime();
				
				// Set the owner's date range attributes
				if (crew != null) {
					// NOACCESSCHECK writes the dates without checking the user's access to these
					// crew fields.
					crew.setValue("startdate", startDate, MboConstants.NOACCESSCHECK);					
					crew.setValue("enddate", endDate, MboConstants.NOACCESSCHECK);
				}				
			}
			
			if (startDate == null) {
				// Fallback: a server date of Monday 14:00 gives a window ending the next Monday at
				// 14:00.
				startDate = MXServer.getMXServer().getDate();
	
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTime(startDate);
				cal.add(GregorianCalendar.DATE, 7);
	
				endDate = cal.getTime();
	
				// Set the owner's date range attributes
				if (crew != null) {
					crew.setValue("startdate", startDate, MboConstants.NOACCESSCHECK);
					crew.setValue("enddate", endDate, MboConstants.NOACCESSCHECK);
				}
			}
		
			// Override SQL statement using date range
			SqlFormat sqlf = new SqlFormat(app.getAppBean().getMbo().getUserInfo(),
					"(scheduledate>=:1 and scheduledate<=:2)");
			// Both bounds are inclusive.
			sqlf.setTimestamp(1, startDate);
			sqlf.setTimestamp(2, endDate);
			mboSetWorkOrder.setWhere(sqlf.format());
			mboSetWorkOrder.reset();				

			// Refreshes viewwo_table so it shows the requeried rows.
			app.getDataBean("viewwo_table").refreshTable();
		}

		return mboSetWorkOrder;
	}
	
	   public UserInfo getUserInfo() {
	        return clientSession.getUserInfo();
	   }
}
