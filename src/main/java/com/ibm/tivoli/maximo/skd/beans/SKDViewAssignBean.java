/*
 * Shows the ASSIGNMENT records whose ids arrive in the selectedAssignments request parameter and
 * replaces the set inherited from the parent bean. A missing or malformed parameter gives an empty
 * list through "1=2".
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.AssignmentBean;

public class SKDViewAssignBean extends AssignmentBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {

		String selectedAssignments = clientSession.getRequestParameter("selectedAssignments");
		// The new set runs under the user of the application's current record.
		UserInfo ui = this.app.getAppBean().getMbo().getUserInfo();
		
		mboSetRemote =  MXServer.getMXServer().getMboSet("ASSIGNMENT", ui);
		// Only a comma-separated list of numeric ids is put into the where clause
		if (selectedAssignments == null
				|| !selectedAssignments.matches("\\s*\\d+(\\s*,\\s*\\d+)*\\s*")) {
			mboSetRemote.setWhere("1=2");
		} else {
			// For example, "12, 15" becomes "assignmentid in (12, 15)".
			mboSetRemote.setWhere("assignmentid in (" + selectedAssignments+ ")");
		}

		return mboSetRemote;
	}

}
