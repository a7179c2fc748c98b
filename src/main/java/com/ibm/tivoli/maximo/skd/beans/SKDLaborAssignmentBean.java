/*
 * Lists a labor record's work orders that fall within the current project's accumulated date
 * range. getMboSetRemote copies the project's dates onto the owning labor record, filters the set
 * by scheduledate, and refreshes the laborviewwo_table bean. getUserInfo serves the
 * IProjectManagerCallback interface using the client session's user.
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
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SKDLaborAssignmentBean extends DataBean implements IProjectManagerCallback {

	public SKDLaborAssignmentBean() {
	}
	
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException 
	{
		MboSetRemote mboSetWorkOrder = super.getMboSetRemote();
		if (null != mboSetWorkOrder)
		{
			// The where clause is cleared and the set re-queried before the owner and the project
			// dates are read.
			mboSetWorkOrder.setWhere("");
			mboSetWorkOrder.reset();
			
			//Get owner and set its date range from the project
			MboRemote labor = mboSetWorkOrder.getOwner();
			MboRemote skdProject = app.getAppBean().getMbo();
			
			Date startDate = skdProject.getDate("STARTDATEACM");
			Date endDate = skdProject.getDate("ENDDATEACM");
			if (null != labor) {
				// The labor owner receives the same window, so its start and end dates match the
				// filter below.
				labor.setValue("startdate", startDate, MboConstants.NOACCESSCHECK);
				labor.setValue("enddate", endDate, MboConstants.NOACCESSCHECK);
			}
			SqlFormat sqlf = new SqlFormat(app.getAppBean().getMbo().getUserInfo(), 
						"(scheduledate>=:1 and scheduledate<=:2)");
			sqlf.setTimestamp(1, startDate);
			sqlf.setTimestamp(2, endDate);
			mboSetWorkOrder.setWhere(sqlf.format());
			mboSetWorkOrder.reset();

			// The labor view table is refreshed so that it shows the re-queried rows.
			app.getDataBean("laborviewwo_table").refreshTable();
			
		}
		return mboSetWorkOrder;
	}
	
	public UserInfo getUserInfo()
	{
		// Comes from the client session and not from the project record.
		return clientSession.getUserInfo();
	}
	
	
}
