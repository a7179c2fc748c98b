/*
 * Queries location audit history over a time window and hands the result to the map as a callback.
 * initialize creates the AuditLBSLocation helper, so execute depends on it having run. execute
 * sends the result callback before the base execute runs, and cancelDialog sends a cancel callback
 * with no data.
 */
package com.ibm.tivoli.maximo.map.mapman.beans;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.map.AuditLBSLocation;
import com.ibm.tivoli.maximo.map.MapControlAccessor;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

public class AuditLBSLocationTableBean extends MapCallbackDataBean {
	AuditLBSLocation auditLBSLocation;
	
	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		auditLBSLocation = new AuditLBSLocation();
	}
	
	@Override
	public int execute() throws MXException, RemoteException {
		JSONObject data = auditLBSLocation.queryAuditLBSLocation(this.getMapControlAccessor(),getStartDate(),getEndDate());
		
		getMapControlAccessor().createMapCallback("onAuditLBSLocationResult", data);
		return super.execute();
	}

	@Override
	public int cancelDialog() throws MXException, RemoteException {
	    MapControlAccessor map=this.getMapControlAccessor();
		map.createMapCallback("onAuditLBSLocationCancel", null);
			return super.cancelDialog();
	}
	
	private Date getStartDate() throws RemoteException, MXException{
		// The window starts minushours before lochistoryfrom, converted to milliseconds and
		// rounded; for example 1.5 hours gives 1.5*1000*3600 = 5400000 ms earlier. getEndDate
		// returns lochistoryfrom itself, so the window ends at the chosen time.
		Date searchDateFrom = new Date(getMbo().getDate("lochistoryfrom").getTime() - Math.round(getMbo().getDouble("minushours") * 1000d * 3600));
		return searchDateFrom; 

	}
	private Date getEndDate() throws RemoteException, MXException{
		return getMbo().getDate("lochistoryfrom"); 
	}


}
