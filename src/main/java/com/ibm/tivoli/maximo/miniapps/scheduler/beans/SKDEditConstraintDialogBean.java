/*
 * Pre-fills the constraint edit dialog from the work view's request parameters, then, on the
 * dialog's set action, sends the edited constraint back to the client as a JSON event and closes
 * the dialog. initialize fills the virtual constraint set through preSetValues before the base
 * initialization runs. setconstraint reads the set's current mbo. The type reaches the dialog in
 * upper case through getConstraintMaximoValue and is lowered again in the pushed event.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.beans;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.app.virtual.SKDEditConstraintSet;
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
public class SKDEditConstraintDialogBean  extends DataBean {

	/**
	 * Column 0 holds the lower-case codes the request carries; column 1 holds the upper-case
	 * values the dialog shows.
	 */
	private final String[][] CONTRAINT_TYPES = {
			{ "fs", "FS" },  //Finish to Start
			{ "ff", "FF" },  //Finish to Finish
			{ "ss", "SS" },  //Start to Start
			{ "sf", "SF" }   //Start to Finish
	};

	/**
	 * Assigned only when initialize fills an empty set; setconstraint uses it as the target of the
	 * pushed client event.
	 */
	String eventTargetId = null;

	protected void initialize() throws MXException, RemoteException {
		WebClientEvent parentEvent = clientSession.getCurrentEvent();
		Hashtable props = parentEvent.getParameters();
		
		// A current mbo means the set was already pre-filled, so the request parameters are not
		// read again and the earlier values stay.
		MboRemote addNew = mboSetRemote.getMbo();
		if (addNew != null) {
			return;
		}
		
		String source = clientSession.getRequestParameter("depFrom");
		String target =
				clientSession.getRequestParameter("depTo");
		
		String constrainttype =
				clientSession.getRequestParameter("depType");
		String leadlaghours = 
				clientSession.getRequestParameter("depLag");
		String optimize =
				clientSession.getRequestParameter("depOptimize");
		String predWonum = 
			clientSession.getRequestParameter("depPredWonum");
		String predTaskID = 
			clientSession.getRequestParameter("depPredTaskId");
		String predDesc = 
			clientSession.getRequestParameter("depPredDesc");
		String succWonum = 
			clientSession.getRequestParameter("depSuccWonum");
		String succTaskId = 
			clientSession.getRequestParameter("depSuccTaskId");
		String succDesc = 
			clientSession.getRequestParameter("depSuccDesc");

		eventTargetId = clientSession.getRequestParameter("eventtargetid");

		SKDEditConstraintSet constraintSet = (SKDEditConstraintSet) mboSetRemote;
		
		Hashtable<String, String> htValues = new Hashtable<String, String>();
		
		htValues.put("source", source);
		htValues.put("target", target);
		// A missing or unknown depType becomes "FS" through the default in
		// getConstraintMaximoValue.
		htValues.put("constrainttype", getConstraintMaximoValue(constrainttype));
		htValues.put("leadlaghours", leadlaghours);
		htValues.put("optimize", optimize);
		htValues.put("predWonumTaskId", predWonum);
		htValues.put("predDesc", predDesc);
		htValues.put("succWonumTaskId", succWonum);
		htValues.put("succDesc", succDesc);
		
		// With a task ID, the plain wonum is replaced by the parent wonum with the task ID in
		// brackets, e.g. parent "1001" and task "20" give "1001(20)".
		if (predTaskID != null && predTaskID.trim().length() > 0) {
			String parentWonum = 
				clientSession.getRequestParameter("depPredParentWonum");
			htValues.put("predWonumTaskId", parentWonum + "(" + predTaskID + ")");
		}
        if (succTaskId != null && succTaskId.trim().length() > 0) {
			String parentWonum = 
				clientSession.getRequestParameter("depSuccParentWonum");
			htValues.put("succWonumTaskId", parentWonum + "(" + succTaskId + ")");
        }
				
		constraintSet.preSetValues(htValues);
		
		Log.debug("[{}]: Editing Constraint {}->{}, {}, {}, {}",
				eventTargetId, source, target, constrainttype, leadlaghours, optimize);
		// The base initialization runs after preSetValues, so the set is built with the pre-set
		// values.
		super.initialize();//IMPORTANT, do this last

	}
	
	/* Bean CONTROL ACTION for dialog */
	public int setconstraint() throws MXException, RemoteException {
		MboRemote mbo = mboSetRemote.getMbo();
		// A null optimize attribute counts as false instead of being read with getBoolean.
		boolean optimize = mbo.isNull("optimize") ? false : mbo.getBoolean("optimize");
		Log.debug("[{}]: Updating Constraint: {}->{}, {}, {}, {}",
				eventTargetId,
				mbo.getString("source"),
				mbo.getString("target"),
				mbo.getString("constrainttype"),
				mbo.getDouble("leadlaghours"), optimize);
		
		/*
		 * We have to get the ID from the source and target string, so we'll
		 * have to strip/mutate to the ID (Remove -X)
		 */
		
		try {
			JSONObject o = new JSONObject ();
			o.put ("from", GanttUtil.getTreeGridID(mbo.getString("source")));
			o.put ("to", GanttUtil.getTreeGridID(mbo.getString("target")));
			// The upper-case dialog type is lowered back to the client's form, e.g. "SS" becomes
			// "ss".
			o.put ("type", mbo.getString("constrainttype").toLowerCase());
			o.put ("lag", mbo.getDouble("leadlaghours"));
			o.put ("optimize", optimize);

			// keep the optimize value in the session
			clientSession.setAttribute("optimize", optimize);

			// If serialize throws an IOException, it is caught and logged, so the dialog still
			// closes below.
			MiniAppControl.pushClientEvent (clientSession, eventTargetId,
					"skd.workview.constraintedited", o.serialize());
		} catch (IOException e) {
			Log.error("Failed to push event because", e);
		}

		// The "NOREFRESH" value closes the dialog without a page refresh, because the client
		// applies the change from the pushed event.
		WebClientEvent closeEvent = new WebClientEvent("dialogclose", app
                    .getCurrentPageId(), "NOREFRESH", clientSession);
        WebClientRuntime.sendEvent(closeEvent);
		return EVENT_HANDLED;
	}
	
	/**
	 * Convert string like "fs" or "ff" to "FS" or "FF"
	 * @param contraintTypeInternalValue
	 * @return the Maximo constraint type, "FS" if none matches
	 */
	private String getConstraintMaximoValue (String contraintTypeInternalValue) {
		int len = CONTRAINT_TYPES.length;
		for (int i=0; i<len; i++) {
			String[] current=CONTRAINT_TYPES[i];
			// The match is case-sensitive, and a null input never matches, so both fall through to
			// "FS". For example, "ff" gives "FF", while "FF" gives "FS".
			if (current[0].equals(contraintTypeInternalValue)) {
				return current[1];
			}
		}
		
		//or default to Finish to Start.
		return "FS";
		
		
	}
	
	
}
