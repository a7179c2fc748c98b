/*
 * Finds the SKDACTIVITY row that stands for the work order named by the current event's unique id,
 * within the current project. It stores that activity's ID in the session attribute ACTIVITYID,
 * then returns the bean's mboSetRemote field as it already is.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class SKDShowActivityHierarchyBean extends ResultsBean
{
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, java.rmi.RemoteException
	{
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
	    long uniqueId = clientSession.getCurrentEvent().getUniqueId();
	    String skdProjectId = app.getAppBean().getMbo().getString("SKDPROJECTID");

	    //Get the activity ID that corresponds to this Work Order
	    MboSetRemote skdActivitySet = MXServer.getMXServer().getMboSet("SKDACTIVITY", ui);
	    // Three exact filters, on the work order id, the object name WORKORDER and the project id,
	    // narrow the set to that work order's activity in this project.
	    skdActivitySet.setQbe("OBJECTID", String.valueOf(uniqueId));
	    skdActivitySet.setQbe("OBJECTNAME", "WORKORDER");
	    skdActivitySet.setQbe("SKDPROJECTID", skdProjectId);
	    MboRemote skdActivity = skdActivitySet.getMbo(0);
    	clientSession.setAttribute("ACTIVITYID", skdActivity.getString("ID"));
    	// The lookup set is closed once the ID is in the session, since only that value is kept.
    	skdActivitySet.close();

    	return mboSetRemote;
	}
}
