/*
 * Shows the crew chosen in the UI and filters its work orders to a one-week window.
 * getMboSetRemote finds the AMCREW record from the current event's unique id and returns an AMCREW
 * set filtered to that crew's code. It also loads the project's GWA schedule and writes the
 * selected week's start, and that start plus seven days, on the first crew record of the set.
 * filterworkorder reads startdate and enddate from the owner of the viewwo_table set and queries
 * scheduledate between them. When no start date is set, it uses the server date and a seven-day
 * span.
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

public class GWAViewCrewAssignmentBean extends DataBean implements IProjectManagerCallback{
	
	SKDAppService scheduler;
	/**
	 * Set on each getMboSetRemote call; stays null when no AMCREW row has the event's unique id.
	 */
	MboRemote amcrew;
	/**
	 * The first record of the filtered set, which receives the week dates; it is reset to null on
	 * every call.
	 */
	MboRemote mbo;
	
	public GWAViewCrewAssignmentBean() {
		try{
			// obtain scheduler
			scheduler = (SKDAppService)MXServer.getMXServer().lookup("SCHEDULER");
		}
		catch (Throwable t){
			Log.error ("Unable to load SCHEDULER service",t);
		}
	}  
	
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException  {
        UserInfo ui = this.app.getAppBean().getMbo().getUserInfo();
                
        //retreive crew Mbo form AmCrew MboSet
        long uniqueId = this.clientSession.getCurrentEvent().getUniqueId();
        MboSetRemote crewLookupSet = MXServer.getMXServer().getMboSet("AMCREW", ui);
        amcrew = crewLookupSet.getMboForUniqueId(uniqueId);
        
        //Filter for AMCREW using amcrew
        MboSetRemote mboSetRemote = MXServer.getMXServer().getMboSet("AMCREW", ui);
        mbo = null;
        if(amcrew != null){
	        // An exact-match QBE keeps the filter from also taking crews whose codes merely
	        // contain this one.
	        mboSetRemote.setQbeExactMatch(true);
	        mboSetRemote.setQbe("amcrew", amcrew.getString("amcrew"));
	        mboSetRemote.reset();
	        
	        //retreive first mbo
	        mbo = mboSetRemote.getMbo(0);
        }
        // Only the lookup set is closed. The returned set has a filter only when a crew was found.
        crewLookupSet.close();
        
		// get the project id of the GWA
		String projectID = app.getAppBean().getMbo().getString("SKDPROJECTID");  
		// get schedule	
		GWASchedule schedule = null;
		if (scheduler != null)
		try {
			Future<GWASchedule> scheduleFuture = scheduler.loadScheduleGWA(projectID, this);
			schedule = scheduleFuture.get();  
		} catch (InterruptedException | ExecutionException e) {
			Log.error("Error loading data model for GWW",e);
		} 		 
		
		// create dates for the query
		Date startDate = null;
		Date endDate = null;
		if (schedule != null){
			startDate = schedule.getSelectedFirstDayWeek(); 
			// set date
			if(startDate==null){
				startDate = MXServer.getMXServer().getDate();
			}
			
	        int days = 7;
	     
	        GregorianCalendar cal = new GregorianCalendar();
	        cal.setTime(startDate);
	        cal.add(Calendar.DAY_OF_MONTH, days);
	        endDate = cal.getTime();
		}
		
        //update start and end dates in the relationship
        if(schedule!=null){
	        if(mbo != null){
	        	mbo.setValue("startdate", startDate, MboConstants.NOACCESSCHECK);
		        mbo.setValue("enddate", endDate, MboConstants.NOACCESSCHECK);
	        }
        }
        
        return mboSetRemote;
	}
	
	/**
	 * Filters the work orders by the crew's start and end dates
	 */
	public int filterworkorder () throws MXException, RemoteException {
		
		// get work order dataset
 		MboSetRemote mboSetWorkOrder = app.getDataBean("viewwo_table").getMboSet();
		if(mboSetWorkOrder!=null){
			// clear query
	        mboSetWorkOrder.setWhere("");
	        mboSetWorkOrder.reset();
	        
	        // obtain owner mbo
	        MboRemote crew = mboSetWorkOrder.getOwner();
	        
			Date startDate = null;
			Date endDate = null;
			if (crew != null){
				// Reads the window stored on the owner record, which getMboSetRemote may have
				// updated from the schedule.
				startDate = crew.getDate("startdate");  
				endDate = crew.getDate("enddate");
			}
			
			// Only a missing start triggers the fallback, and then both bounds are recomputed, for
			// example server date through server date plus seven days.
			if(startDate == null){
				startDate = MXServer.getMXServer().getDate();
				GregorianCalendar cal = new GregorianCalendar();
		        cal.setTime(startDate);
		        cal.add(Calendar.DAY_OF_MONTH, 7);
		        endDate = cal.getTime();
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
		return EVENT_HANDLED;
	}
 
	/**
	 * 
	 * @return	UserInfo
	 */
	public UserInfo getUserInfo(){
		return clientSession.getUserInfo();
	}
}
