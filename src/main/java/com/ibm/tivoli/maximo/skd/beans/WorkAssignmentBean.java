/*
 * Lists work assignments that are not history and carry neither scheduled nor target dates,
 * opening a fresh WMASSIGNMENT set each time the bean asks for its data.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class WorkAssignmentBean extends DataBean {

	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		clientSession.getCurrentEvent().getUniqueId();
		MboSetRemote COMWORKLIST = MXServer.getMXServer().getMboSet(
				"WMASSIGNMENT", ui);

		// The filter applies only when the app bean has a current record; otherwise this method
		// sets no where clause.
		MboRemote skdproject = app.getAppBean().getMbo();
		if (skdproject != null) {
			String schedStartFinishNotnullSql = "( schedstart is null and schedfinish is null) ";
			String targStartCompNotnullSql = "( targstartdate is null  and targcompdate is null ) ";

			String startEndSql = "( " + schedStartFinishNotnullSql + "and " + targStartCompNotnullSql + ")";
		
			// Keeps only rows that are not history and have no scheduled start or finish and no target
			// start or completion date.
			String populateObjectsWhere = "( historyflag = 0)  and " + startEndSql;
	
			if ( (populateObjectsWhere!=null)&&(!populateObjectsWhere.equals("")) ) {		
				COMWORKLIST.setWhere(populateObjectsWhere);
			}
		}

		// reset makes the set load with the where clause just set.
		COMWORKLIST.reset();
		return COMWORKLIST;
	}


}
