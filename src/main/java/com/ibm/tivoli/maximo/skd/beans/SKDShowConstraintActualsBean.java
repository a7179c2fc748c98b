/*
 * Shows one work order task relation and saves status and actual date edits made to its two work
 * orders. The loaded set is limited to the relation on the row picked in constraint_showlist. On
 * execute, each side, predecessor and successor, is saved when its status or actual dates changed.
 * A success warning is added only when a status changed and neither side's set reports warnings.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

public class SKDShowConstraintActualsBean extends DataBean {
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		// The picked row index of constraint_showlist is reused as an index into the main record's
		// WOTASKRELATION set, so both lists must keep the same row order.
		int currentRow = app.getDataBean("constraint_showlist").getCurrentRow();
		MboRemote woTaskRelation = app.getAppBean().getMbo().getMboSet("WOTASKRELATION").getMbo(currentRow);
		MboSetRemote woTaskRelationSet = super.getMboSetRemote();
	    // The relation id is bound through SqlFormat rather than joined into the where text by
	    // hand.
	    SqlFormat sqf = new SqlFormat("wotaskrelationid = :1");
		sqf.setLong(1, woTaskRelation.getUniqueIDValue());
		woTaskRelationSet.setWhere(sqf.format());
		woTaskRelationSet.reset();
		// The filtered set is also stored in the bean's field, so later reads use this set.
		mboSetRemote = woTaskRelationSet;
		return woTaskRelationSet;
	}
	
	public int execute() throws MXException, RemoteException {
		boolean statusChanged = false;
		MboRemote predecessorMbo = getMbo().getMboSet("PREDECESSOR").getMbo(0);
		MboRemote successorMbo = getMbo().getMboSet("WORKORDER").getMbo(0);
		
		if (predecessorMbo!=null){
			boolean changed = false;
			// A non-null status on the WOCHANGESTATUS row starts a status change with that row's
			// as-of date and memo.
			MboRemote woChangeStatus = predecessorMbo.getMboSet("WOCHANGESTATUS").getMbo();
			if (!woChangeStatus.isNull("status")){
				((WORemote) predecessorMbo).changeStatus(woChangeStatus.getString("status"), 
						woChangeStatus.getDate("asofdate"), woChangeStatus.getString("memo")); 
				statusChanged = true;
				changed = true;
			}
			
			// Edits to actstart or actfinish alone are also enough to save this side.
			if (predecessorMbo.isModified("actstart") || predecessorMbo.isModified("actfinish")){
				changed = true;
			}
			
			if (changed){
				// Saving goes through the work order's own set, so the status change and date
				// edits are written together.
				predecessorMbo.getThisMboSet().save();
			}
		}
		
		if (successorMbo != null){
			boolean changed = false;
			MboRemote woChangeStatus = successorMbo.getMboSet("WOCHANGESTATUS").getMbo();
			if (!woChangeStatus.isNull("status")){
				((WORemote) successorMbo).changeStatus(woChangeStatus.getString("status"), 
						woChangeStatus.getDate("asofdate"), woChangeStatus.getString("memo")); 
				statusChanged = true;
				changed = true;
			}
			
			if (successorMbo.isModified("actstart") || successorMbo.isModified("actfinish")){
				changed = true;
			}
			
			if (changed){
				successorMbo.getThisMboSet().save();
			}
		}
		
		// This is true when either side is present and has warnings. The success message
		// needs it to be false and a status to have changed.
		boolean containsWarnings = (predecessorMbo != null && predecessorMbo.getThisMboSet().hasWarnings())
				|| (successorMbo != null && successorMbo.getThisMboSet().hasWarnings());
		if (!containsWarnings && statusChanged){
			MXApplicationException exe[] = new MXApplicationException[1];
			exe[0] = new MXApplicationException("workorder","StatusChangeSuccess");
			Utility.addMXWarnings(this.sessionContext, exe);
		}
		
		return EVENT_HANDLED;
	}
	
}
