package com.ibm.tivoli.maximo.map.mapman.beans;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.map.MapDataUtils;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class AssignWorkOrderTableBean extends MapCallbackDataBean {

	/**
	 * Uses the parent bean's mboset for the assign work orders table
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		return this.getParent().getMboSet();
	}

	@Override
	public int execute() throws MXException, RemoteException {

		// The assignment runs first, so the view check below sees its result.
		int result=super.execute();
		MboRemote workorder = getMbo();

//		check if the work order has been assigned properly
		MboSetRemote unassignedWork=workorder.getMboSet("$_UNASSIGNEDWORK", "UNASSIGNEDWORKVIEW", "siteid = :siteid and wonum = :wonum");
		// A zero count means the work order no longer appears in UNASSIGNEDWORKVIEW for its site,
		// so the map is told it was assigned.
		int assignedCount=unassignedWork.count();
		if(assignedCount==0){
			JSONObject wo=new MapDataUtils().getMboAsJSONObject(workorder);
			getMapControlAccessor().createMapCallback("onWorkAssigned", wo);
		}
		return result;
	}

}
