/*
 * Lists the project's scenarios in a multi-select dialog and turns the user's choice into a
 * compare request. Loading the dialog re-marks the scenarios remembered on a SKDProjectAppBean, or
 * the current scenario when none are remembered. On compare, the marked rows replace the
 * remembered ids. Their project ids and names go to the viewer applet as event arguments, with the
 * first and second ids written to skdid1 and skdid2. The dialog then closes without a refresh.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDSelectScenarioBean extends MultiselectDataBean
{
	/**
	 * Sorts the default scenario first and then by newest change date; the reset reloads the set
	 * so the new order is applied.
	 */
	protected MboSetRemote _getMboSetRemote() throws psdi.util.MXException, java.rmi.RemoteException
	{
		MboSetRemote mboSetRemote = super.getMboSetRemote();
		mboSetRemote.setOrderBy("dfltscenario desc, changedate desc");
        mboSetRemote.reset();
		return mboSetRemote;
	}	
	protected MboSetRemote getMboSetRemote() throws psdi.util.MXException, java.rmi.RemoteException
	{
		/**
		 * Restore the scenario selections kept on the app bean across loads of this dialog.
		 */
		Set<Long> selected = null;
		// Selections are only restored for a SKDProjectAppBean; for any other app bean, selected
		// stays null and no row is marked. A null set from the bean is replaced by a new local
		// TreeSet that is not stored back.
		if (app.getAppBean() instanceof SKDProjectAppBean) {
			selected = ((SKDProjectAppBean)app.getAppBean()).getSelectedScenarios();
			if (selected == null) {
				selected = new TreeSet<Long>();
			}
			if (selected.size() == 0 && app.getAppBean().getMbo() != null) {
				// Default to current scenario selected.
				selected.add(app.getAppBean().getMbo().getUniqueIDValue());
			}
		}
		
		MboSetRemote set = _getMboSetRemote();
		set.undeleteAll();
		
		if (selected != null && selected.size() > 0) {
			// Mark the previously selected scenarios
			int s = set.count();
			for (int i = 0; i < s; i++) {
				MboRemote mbo = set.getMbo(i);
				if (selected.contains(mbo.getUniqueIDValue())) {
					mbo.select();
				}
			}
		}
		return set;
	}
	/**
	 * Builds the compare request from the marked rows. It may queue a move to the gantt tab first,
	 * when the current main tab is not viewer.
	 */
	public int skdcomparescenario() throws MXException, RemoteException
	{
		TabGroup maintab = (TabGroup)app.getApplicationPage().getControlInstance("maintabs");
		String tabid = maintab.getCurrentTab().getId();
		if (!tabid.equalsIgnoreCase("viewer"))
		{
			clientSession.queueEvent(new WebClientEvent("gototab",clientSession.getCurrentAppId(), "gantt", clientSession));
		}
		Map<String, String> args = new HashMap<String, String>();
		Vector<MboRemote> querySet = this.getSelection();
		Set<Long> selectedSet = null;
		if (app.getAppBean() instanceof SKDProjectAppBean) {
			selectedSet = ((SKDProjectAppBean)app.getAppBean()).getSelectedScenarios();			
			if (selectedSet == null) {
				selectedSet = new TreeSet<Long>();
			}
			// The remembered ids are cleared before the loop, so after this call they hold only
			// the ids of the rows marked now.
			selectedSet.clear(); // Clear any previous selection(s).
		}
		int selected = 0;
        int s = querySet.size();
        for (int i=0; i<s; i++)
            {
            MboRemote mbo = querySet.get(i);
            if (mbo.isSelected()) {
            	// The arguments are keyed by skdprojectid, so two marked rows with the same
            	// project id leave one entry, holding the later row's scenario name.
            	args.put(mbo.getString("skdprojectid"), mbo.getString("scenarioname"));
            	selected++;
            	// update selections
            	if (selectedSet != null) {
            		selectedSet.add(mbo.getUniqueIDValue());
            	}
            }
            }
		
		// The check runs after the remembered ids have been rebuilt; only one or two marked rows
		// get past it.
		if ((selected > 2) || (selected == 0)) 
		{ 
			throw new MXApplicationException("scheduler", "compare_scenarios_invalid_selection");
		}
		else //one or two selected
		{
			//store the selected scenario ids and set the compare flag
			if (selectedSet != null && selectedSet.size() > 0) {
				// The first id the set's iterator yields goes to skdid1 and any later one to
				// skdid2. With a TreeSet holding 42 and 17, skdid1 gets "17" and skdid2 gets "42".
				// With one scenario, skdid2 keeps its earlier value.
				int scenNum = 1;
				Iterator it = selectedSet.iterator();
				while(it.hasNext()) {
					if (scenNum == 1) {
						app.getAppBean().setValue("skdid1", it.next().toString());
						int kkkk = 1;
						scenNum++;
					}						
					else
						app.getAppBean().setValue("skdid2", it.next().toString());
				}
				app.getAppBean().getMbo().setValue("compare", true);
			}
			String viewerIdKey = "skdviewerId";
			// Records used with GRPASSIGN send the event to the viewer stored under asnviewerId;
			// all other records use skdviewerId.
			if (app.getAppBean().getMbo() != null && app.getAppBean().getMbo().getString("usewith").equals("GRPASSIGN"))
		    	viewerIdKey = "asnviewerId";
			WebClientEvent appletEvent = new WebClientEvent("skdappletevent", (String) app.get(viewerIdKey), args,clientSession);
			appletEvent.addParameter("skdappletevent_targeteventname", "compare_scenarios");
			clientSession.queueEvent(appletEvent); 
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",app.getCurrentPageId(), "NOREFRESH", clientSession));
			return EVENT_HANDLED;
		}
	}	
}
