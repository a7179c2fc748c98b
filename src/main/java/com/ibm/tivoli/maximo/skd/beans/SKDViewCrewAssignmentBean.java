/*
 * Shows the crew picked by the current event and filters a work-order table by date.
 * getMboSetRemote turns the event's unique id into an AMCREW record, queries AMCREW again by exact
 * crew name, and sets the start and end dates of the first match to the project's STARTDATEACM and
 * ENDDATEACM. filterworkorder then reads those dates from the owner of the viewwo_table set, or
 * falls back to the project dates, and keeps only the work orders scheduled within them.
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

public class SKDViewCrewAssignmentBean extends DataBean implements IProjectManagerCallback {

	/**
	 * Set again on each getMboSetRemote call. mbo is not cleared when no crew is found, so it can
	 * still hold the crew from an earlier call.
	 */
	MboRemote amcrew, mbo;
	
	
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,RemoteException {

		//Get current user logged into application
		UserInfo ui = this.app.getAppBean().getMbo().getUserInfo();
		//Get the current selected Crew
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();				
		// This set is used only to turn the unique id into a crew and is closed below.
		MboSetRemote crewLookupSet = MXServer.getMXServer().getMboSet("AMCREW", ui);
		amcrew = crewLookupSet.getMboForUniqueId(uniqueId);
		
		//Look up the selected crew by its name
		MboSetRemote mboSetRemote = MXServer.getMXServer().getMboSet("AMCREW", ui);
		
		
		if(amcrew!=null){
			// Exact matching stops a crew name from also matching longer names that start with it.
			mboSetRemote.setQbeExactMatch(true);
			mboSetRemote.setQbe("amcrew", amcrew.getString("amcrew"));
			mboSetRemote.reset();
			mbo = mboSetRemote.getMbo(0);
		}
		crewLookupSet.close();
		
		MboRemote skdProject = this.app.getAppBean().getMbo();
		Date startDate = skdProject.getDate("STARTDATEACM");
		Date endDate = skdProject.getDate("ENDDATEACM");
		if(mbo!=null) {
			// The dates are written without access checks so that the crew's range starts out
			// equal to the project's range.
			mbo.setValue("startdate", startDate, MboConstants.NOACCESSCHECK);
			mbo.setValue("enddate", endDate, MboConstants.NOACCESSCHECK);
		}
		
		return mboSetRemote;
	}

	public int filterworkorder() throws MXException, RemoteException {
				
		MboSetRemote mboSetWorkOrder = this.app.getDataBean("viewwo_table").getMboSet();
		
		if(mboSetWorkOrder!=null) {			
			mboSetWorkOrder.setWhere("");
			mboSetWorkOrder.reset();
			
			
			// The owner's startdate and enddate, which the user may have changed, take the place
			// of the project dates.
			MboRemote crew =mboSetWorkOrder.getOwner();
			MboRemote skdProject = this.app.getAppBean().getMbo();
			Date startDate = skdProject.getDate("STARTDATEACM");
			Date endDate = skdProject.getDate("ENDDATEACM");
			if(crew!=null) {
				startDate = crew.getDate("startdate");
				endDate = crew.getDate("enddate");
			}
			// Both bounds are inclusive, so work scheduled exactly at the start or end time is
			// kept.
			SqlFormat sqlf = new SqlFormat(this.app.getAppBean().getMbo().getUserInfo(), "(scheduledate>=:1 and scheduledate<=:2)");
			sqlf.setTimestamp(1,startDate);
			sqlf.setTimestamp(2,endDate);
			mboSetWorkOrder.setWhere(sqlf.format());
			mboSetWorkOrder.reset();
			this.app.getDataBean("viewwo_table").refreshTable();
		}
		
		return EVENT_HANDLED;
	}

	/**
	 * Gives the project manager callback the user info of the client session.
	 */
	public UserInfo getUserInfo() {
		return clientSession.getUserInfo();
	}

}
