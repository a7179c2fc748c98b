/*
 * Web client bean for the list of query definitions that belong to an OSLC resource record. addrow
 * lets the parent add the row first, then copies the owner's INTOBJECTNAME into the new row, but
 * only when the parent handled the event and the owner is based on OSLCRESOURCE. copyqueries reads
 * the public saved queries of the applications that OSLCQueryStrategy.getApps returns for the
 * current record. It appends one read-only definition per query, carrying the owner's integration
 * object name, the app and the clause name.
 */
package com.ibm.tivoli.maximo.oslc.provider.webclient.beans;

import com.ibm.tivoli.maximo.oslc.provider.app.strategy.OSLCQueryStrategy;
import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Set;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ResourceQueryDefBean extends DataBean {

	/**
	 * Adds a row and copies the integration object name from the owning OSLC resource.
	 */
	@Override
	public int addrow() throws MXException {
		int event = super.addrow();
		// If the parent did not handle the event, its result is returned unchanged and nothing is
		// copied.
		if (event!=EVENT_HANDLED){
			return event;
		}
		try {
			MboRemote oslcquery = getMbo();
			MboRemote owner = getMboSet().getOwner();
			// Without an OSLCRESOURCE owner there is no name to copy, so EVENT_CONTINUE is
			// returned in place of the parent's result.
			if (owner==null || !owner.isBasedOn("OSLCRESOURCE")){
				return EVENT_CONTINUE;
			}
			
			String intobjectname = owner.getString("INTOBJECTNAME"); 
			// NOACCESSCHECK lets the value be set without the usual field access checks for the
			// user.
			oslcquery.setValue("INTOBJECTNAME", intobjectname, MboConstants.NOACCESSCHECK); 
			} 
		catch (RemoteException e) 
			{	
			handleRemoteException(e);
			}
		return event;
	}
	
	
	/**
	 * Appends a read-only query definition for each public saved query
	 * of the applications related to the current record.
	 */
	public int copyqueries() throws RemoteException, MXException {
		Set<String> appSet = OSLCQueryStrategy.getApps(getMbo());
		
		MboRemote owner = getMboSet().getOwner();
		
		String intobjectname = owner.getString("INTOBJECTNAME"); 
		
		MXServer mxServer = MXServer.getMXServer();
		// The QUERY set is opened with the owner's user info, so it runs in the current user's
		// session.
		MboSetRemote queriesSet = mxServer.getMboSet("QUERY",owner.getUserInfo());
		
		// public queries of the related applications only
		queriesSet.setWhere(" ispublic=1 and app in "+OSLCQueryStrategy.asWhereStringList(appSet));
		queriesSet.setFlag(39L, true);
		// reset reloads the set so the new where clause takes effect before iteration.
		queriesSet.reset();
	
		
		for (Iterator iterator = new IterableMboSet(queriesSet).iterator(); iterator.hasNext();) {
			MboRemote query = (MboRemote) iterator.next();
			
			// New rows are added after the existing ones, and nothing is checked for duplicates,
			// so each run appends another copy of every matching query.
			MboRemote anOslcQuery = getMboSet().addAtEnd();
			
			anOslcQuery.setValue("INTOBJECTNAME", intobjectname, MboConstants.NOACCESSCHECK);
			
			String app = query.getString("app");
			anOslcQuery.setValue("app", app, MboConstants.NOACCESSCHECK);
			
			String clausename = query.getString("clausename");
			anOslcQuery.setValue("clausename", clausename, MboConstants.NOACCESSCHECK);
			
			// scriptname is locked together with the copied fields, so copied rows cannot be given
			// a script here.
			anOslcQuery.setFieldFlag(new String[] {"INTOBJECTNAME", "app","clausename", "scriptname"}, MboConstants.READONLY, true);
			
		}
		// Both the structure event and the table refresh are needed for the appended rows to
		// appear in the list.
		fireStructureChangedEvent();
		refreshTable();
		return EVENT_HANDLED;
	}
	
}
