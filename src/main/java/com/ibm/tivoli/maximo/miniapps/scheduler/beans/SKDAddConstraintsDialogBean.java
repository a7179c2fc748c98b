package com.ibm.tivoli.maximo.miniapps.scheduler.beans;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.app.virtual.SKDEditConstraintSet;
import com.ibm.tivoli.maximo.skd.beans.GSMaxProjectAppBean;
import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Constraint;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

@SuppressWarnings("serial")
public class SKDAddConstraintsDialogBean  extends DataBean {

	/**
	 * Each row pairs the internal name with the Maximo code. Lookups match either column exactly,
	 * so values must stay unique within a column.
	 */
	private final String[][] CONSTRAINT_TYPES = {
			{ "END_START",   "FS" },  //Finish to Start
			{ "END_END",     "FF" },  //Finish to Finish
			{ "START_START", "SS" },  //Start to Start
			{ "START_END",   "SF" }   //Start to Finish
	};
	
	String eventTargetId = null;
	Hashtable<String, Object> htValues = new Hashtable<String, Object>();

	protected void initialize() throws MXException, RemoteException {
		WebClientEvent parentEvent = clientSession.getCurrentEvent();
		Hashtable props = parentEvent.getParameters();
		
		// When the set already has a current record, the dialog keeps it and skips both the preset
		// values and super.initialize().
		MboRemote addNew = mboSetRemote.getMbo();
		if (addNew != null) {
			return;
		}
		
		eventTargetId = clientSession.getRequestParameter("eventtargetid");

		GSMaxProjectAppBean appBean = (GSMaxProjectAppBean) app.getAppBean();
		Schedule schedule = appBean.loadSchedule();
		
		String activityID = clientSession.getRequestParameter("activityid");
		IMXActivity activity = schedule.getActivityForId(activityID);
		String originalID = activity.getString("_idx");
		
		SKDEditConstraintSet constraintSet = (SKDEditConstraintSet) mboSetRemote;
		
		htValues.put("source", originalID);
		htValues.put("target", "");
		// An empty string matches no row, so this always presets the "FS" default.
		htValues.put("constrainttype", getConstraintMaximoValue("", true));
		htValues.put("leadlaghours", "0");
		constraintSet.preSetValues(htValues);
		
		super.initialize();//IMPORTANT, do this last

	}
	
	
	
	/* Bean CONTROL ACTION for dialog */
	public int setconstraint() throws MXException, RemoteException {
		GSMaxProjectAppBean appBean = (GSMaxProjectAppBean) app.getAppBean();
		Schedule schedule = appBean.loadSchedule();

		MboRemote mbo = mboSetRemote.getMbo(0);
		
		Log.debug("[{}]: Updating Constraint: {}->{}, {}, {}",
				eventTargetId,
				mbo.getString("source"),
				mbo.getString("target"),
				mbo.getString("constrainttype"),
				mbo.getDouble("leadlaghours"));
		
		/*
		 * We have to get the ID from the source string, so we'll have to strip
		 * down to the ID (Remove -X)
		 */
		String fromID = GanttUtil.getTreeGridID(mbo.getString("source"));

		// saveChanges only stages the constraint. saveChangedConstraints below persists it, so it
		// must follow.
		saveChanges(schedule, fromID, mbo);

		/* Once changes are saved we need to refresh tree state. */
		schedule.saveChangedConstraints();

		try {
			JSONObject o = new JSONObject ();
			o.put ("id", fromID);
			o.put ("incoming", false /* outgoing constraint */);
			MiniAppControl.pushClientEvent (clientSession, eventTargetId,
					"skd.workview.unloadedConstraintAdded", o.serialize());
		} catch (IOException e) {
			// A failed push is only printed. The dialog still closes and returns 1.
			e.printStackTrace();
		}

		WebClientEvent closeEvent = new WebClientEvent("dialogclose", app
                .getCurrentPageId(), "NOREFRESH", clientSession);
        WebClientRuntime.sendEvent(closeEvent);
		return EVENT_HANDLED;
	}
	
				
	/**
	 * Builds a new constraint from the dialog values, adds it to the "from"
	 * activity and merges it into the schedule's changed constraints.
	 * The constraint isn't saved directly; call save on the schedule
	 * when all updates are made.
	 * 
	 * @param schedule
	 * @param fromID
	 * @param mbo
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected void saveChanges (Schedule schedule, String fromID, MboRemote mbo)
			throws RemoteException, MXException {
			
		Constraint constraint = new Constraint();
		
        Activity from = (Activity) schedule.getActivityForId(fromID);
        // The target is a new Activity carrying only the dialog's target ID. It is not looked up
        // in the schedule.
        Activity to = new Activity();
        to.setID(mbo.getString("target"));
        
		constraint.setFromActivity(from);
		constraint.setToActivity(to);
		constraint.setType(
				this.getConstraintMaximoValue(
						mbo.getString("constrainttype"),
						false));
		
		constraint.setLeadLagHours(mbo.getDouble("leadlaghours"));
		
		//Populate the MX-State for the handler to notice
		constraint.put ("OPERATION", "CONSTRAINTINSERTED");
		// The raw dialog target string is stored as given, without the ID stripping applied to the
		// source.
		constraint.put ("TOACTIVITYID", mbo.getString("target"));

		constraint.addConstraintToActivity (schedule, from, null);

		schedule.mergeChangedConstraint (constraint);//This will mark the
		//"from" activity as "changed" and get it saved on server when saveChangedConstraints is called
	}
	
	/**
	 * This method will convert the internal constraint values
	 * to the Maximo Values or do the opposite.
	 * 
	 * @param contraintTypeInternalValue
	 * @param toMaximo When true, the contraintTypeInternalValue is internal
	 * type (END_START) and we want to return maximo type (FS).  IF false,
	 * the contraintTypeInternalValue is a maximo value and we must convert to the
	 * internal type.
	 * @return the converted value, Finish-to-Start in the requested form if none matches
	 */
	protected String getConstraintMaximoValue (String contraintTypeInternalValue, 
			boolean toMaximo) {
		int len = CONSTRAINT_TYPES.length;
		
		// toMaximo selects column 0 as the key and column 1 as the result, or the reverse. For
		// example, ("END_START", true) gives "FS" and ("FF", false) gives "END_END".
		int from = toMaximo ? 0 : 1;
		int to = from == 0 ? 1 : 0;
		
		for (int i=0; i<len; i++) {
			String[] current=CONSTRAINT_TYPES[i];
			// A null input never equals a table entry, so it falls through to the Finish-to-Start default.
			if (current[from].equals(contraintTypeInternalValue)) {
				return current[to];
			}
		}
		// The Finish-to-Start entry is returned in the requested form: "FS" or "END_START".
		return CONSTRAINT_TYPES[0][to];//default Finish-to-Start
	}
	
	
	
}
