/*
 * Restricts a crew's work-order table to a one-week window. When the framework asks for the bean's
 * set, it loads the project's GWA schedule through the scheduler service and passes itself as the
 * callback. It takes the schedule's selected first day of the week as the start and adds seven
 * days for the end. It writes both dates on the crew record that owns the set and filters the set
 * on scheduledate between them. When no schedule is obtained, the server's current date is the
 * start.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.gworkassign.model.GWASchedule;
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

public class GWACrewAssignmentBean extends DataBean implements IProjectManagerCallback{
	
	/**
	 * Looked up once in the constructor and stays null if the lookup throws; getMboSetRemote then
	 * skips loading and uses the server date.
	 */
	SKDAppService scheduler;
	
	public GWACrewAssignmentBean() {
		try{
			// obtain scheduler
			scheduler = (SKDAppService)MXServer.getMXServer().lookup("SCHEDULER");
		}
		catch (Throwable t){
			Log.error ("Unable to load SCHEDULER service",t);
		}
	}

	/**
	 * get the mbo set remote object
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		// call the super first
		MboSetRemote mboSetWorkOrder = super.getMboSetRemote();
		if(mboSetWorkOrder!=null){
            // clear query
	        mboSetWorkOrder.setWhere("");
	        mboSetWorkOrder.reset();
	        // obtain owner mbo
	        MboRemote crew = mboSetWorkOrder.getOwner();
	        
			// get the project id of the GWA
			String projectID = app.getAppBean().getMbo().getString("SKDPROJECTID");
			// get schedule	
			GWASchedule schedule = null;
			if (scheduler != null)
			try {
				Future<GWASchedule> scheduleFuture = scheduler.loadScheduleGWA(projectID, this);
				// Blocks until the asynchronous load finishes; an interrupt or a failed load is
				// only logged and leaves schedule null.
				schedule = scheduleFuture.get();
			} catch (InterruptedException | ExecutionException e) {
				Log.error("Error loading data model for GWW",e);
			} 		 
			
			// create dates for the query
			Date startDate = null;
			Date endDate = null;
			if (schedule != null){
				startDate = schedule.getSelectedFirstDayWeek();  
			
		        GregorianCalendar cal = new GregorianCalendar();
		        cal.setTime(startDate);
		        // Example: a selected week starting on a Monday gives an end on the following
		        // Monday at the same time, and the inclusive <= below also takes rows scheduled
		        // exactly then.
		        cal.add(Calendar.DAY_OF_MONTH, 7);
		        endDate = cal.getTime();
		        
		        // update values
		        if(crew != null){
		        	// NOACCESSCHECK lets the dates be written even when the fields are read-only
		        	// for the user.
		        	crew.setValue("startdate", startDate, MboConstants.NOACCESSCHECK);
		        	crew.setValue("enddate", endDate, MboConstants.NOACCESSCHECK);
		        }
			}
			// Search query with server date
			if(startDate == null){
				startDate = MXServer.getMXServer().getDate();
		        GregorianCalendar cal = new GregorianCalendar();
		        cal.setTime(startDate);
		        cal.add(Calendar.DAY_OF_MONTH, 7);
		        endDate = cal.getTime();
		        
		        if(crew != null){
		     		crew.setValue("startdate", startDate, MboConstants.NOACCESSCHECK);
	        		crew.setValue("enddate", endDate, MboConstants.NOACCESSCHECK); 
		        }
			}
	        // create sql query
	        SqlFormat sqlf = new SqlFormat(app.getAppBean().getMbo().getUserInfo(), "(scheduledate>=:1 and scheduledate<=:2)");
	        sqlf.setTimestamp(1, startDate);
	        sqlf.setTimestamp(2, endDate);
	        mboSetWorkOrder.setWhere(sqlf.format());
	        mboSetWorkOrder.reset();
	        
	        // refresh
	        app.getDataBean("viewwo_table").refreshTable();
		}
        return mboSetWorkOrder;
	}
	
	/**
	 * Gets the mx user info object
	 */
	public UserInfo getUserInfo(){
		return clientSession.getUserInfo();
	}
}
