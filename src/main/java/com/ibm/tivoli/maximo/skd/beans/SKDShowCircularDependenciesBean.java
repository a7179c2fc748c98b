package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.app.workorder.WOTaskRelationRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class SKDShowCircularDependenciesBean extends ResultsBean {

	private static final int NUMBER_OF_ELEMENTS_IN_CLAUSE = 50;
	
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		WOTaskRelationRemote woTaskRelation = (WOTaskRelationRemote) getParent().getMbo();

		//pull circular dependence data from the VALDATA attribute in the data validation results
		//for CIRCULARDEPENDENCY messages
		StringBuilder fullPath = new StringBuilder();
		// VALDATA of every CIRCULARDEPENDENCY result is appended as is, with a comma added
		// between results.
		IterableMboSet itMboSet = new IterableMboSet(woTaskRelation.getMboSet("SKDDATAVALRESULT"));
		for (MboRemote skdDataValResult: itMboSet) {
			if (skdDataValResult.getString("VALMSG").equals("CIRCULARDEPENDENCY")) {
				if (fullPath.length() > 0) {
					fullPath.append(",");
				}
				fullPath.append(skdDataValResult.getString("VALDATA"));
			}
		}
		
		List <String> taskIDs = new ArrayList<String>();
		     
	    /*
	     * Collect the activity IDs of the work orders in the circular path
	     * and store them in the session for the client.
	     */ 
	    UserInfo ui = app.getAppBean().getMbo().getUserInfo();
	    Long skdProjectId = app.getAppBean().getMbo().getLong("SKDPROJECTID");
	    
	    //the path is a comma separated list of work orders, queried in chunks for the IN clause
	    String circularPath = fullPath.toString();
	    String[] allWOs = circularPath.split(",");
	    StringBuilder currentList = new StringBuilder();
	    // Work order numbers are queried in chunks of at most 50. For example, 120 numbers give
	    // queries of 50, 50 and 20.
	    for (int i = 1;i <= allWOs.length; i++){
	    	currentList.append(allWOs[i-1]);
	    	if (i % NUMBER_OF_ELEMENTS_IN_CLAUSE == 0 || allWOs.length == i){
	    		//we reached the max size allowed for the IN clause or we are on the last element.
	    		//need to process the current list.
	    		String query = "skdprojectid = "+skdProjectId+ " and objectname = 'WORKORDER' and objectid in ";
			    query += "(select workorderid from workorder where wonum in ("+currentList.toString()+"))";
			    
			    MboSetRemote skdActivitySet = MXServer.getMXServer().getMboSet("SKDACTIVITY", ui);
			    skdActivitySet.setWhere(query);
			    skdActivitySet.reset();
			    
			    IterableMboSet itActivitySet = new IterableMboSet(skdActivitySet);
			    for (MboRemote activity: itActivitySet) {
			    	taskIDs.add(activity.getString("ID"));
		    	}
			    
			    // cleanup resources between each loop
			    skdActivitySet.close();
			    skdActivitySet.cleanup();
			    skdActivitySet = null;
			    itActivitySet = null;
			    currentList.delete(0, currentList.length());
	    	}else {
	    		currentList.append(",");
	    	}
	    }
	    
	    //set in the session so the client can access it
	    clientSession.setAttribute("CIRCULARPATH", taskIDs);

    	return mboSetRemote;
	}
	
	@Override
	public synchronized int execute() throws MXException, RemoteException
	{
		// The parent set is reset and its table refreshed before the normal execute runs.
		getParent().getMboSet().reset();
		getParent().refreshTable();
		
		return super.execute();
	}
	
	@Override
	public void close()
	{
		// Cleared on close so a later dialog does not read this path.
		clientSession.setAttribute("CIRCULARPATH", null);
		super.close();
	}
}
