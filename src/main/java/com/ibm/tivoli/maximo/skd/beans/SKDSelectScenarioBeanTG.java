package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Version of the compare dialog that needs exactly two scenarios. It sends them to the mini app on
 * the compare tab as JSON.
 */
public class SKDSelectScenarioBeanTG extends SKDSelectScenarioBean
{
	
	
	public static final String COMPARE_EVENT_ID = "skd.compare.scenarios";
	private static final String COMPARE_TAB_ID = "viewercompareng";
	
	@Override
	public int skdcomparescenario() throws MXException, RemoteException
	{
		TabGroup maintab = (TabGroup)app.getApplicationPage().getControlInstance("maintabs");
		String tabid = maintab.getCurrentTab().getId();

	    Log.debug("Compare Scenarios: Current Tab ID: {}", tabid);
		
		Vector<MboRemote> querySet = this.getSelection();
		int preSelected = 0;
		for (int i=0; i<querySet.size(); i++) {
			if (querySet.get(i).isSelected()) {
				preSelected++;
			}
		}
		// Exactly two scenarios are required. Any other count raises the same error the base class
		// uses, before the tab or the remembered selection changes.
		if (preSelected != 2) {
			throw new MXApplicationException("scheduler", "compare_scenarios_invalid_selection");
		}
		// When the tab changes, the gototab event is only queued. The compare items kept on the
		// app bean are the only thing handed over, and no direct push is made.
		boolean tabChanged = false;
		if (!tabid.equalsIgnoreCase(COMPARE_TAB_ID))
		{
			Log.debug("Compare Scenarios: moving to compare tab {}", COMPARE_TAB_ID);
			clientSession.queueEvent(new WebClientEvent("gototab",clientSession.getCurrentAppId(), "compare_gantt", clientSession));
			tabChanged = true;
		}
		JSONArray compareList = new JSONArray();

		Set<Long> selectedSet = null;
		if (app.getAppBean() instanceof SKDProjectAppBean) {
			selectedSet = ((SKDProjectAppBean)app.getAppBean()).getSelectedScenarios();			
			if (selectedSet == null) {
				selectedSet = new TreeSet<Long>();
			}
			// Both the remembered ids and the compare items are cleared here, after the selection
			// count has been checked.
			selectedSet.clear(); // Clear any previous selection(s).
			((SKDProjectAppBean)app.getAppBean()).getCompareItems().clear();
		}
        int s = querySet.size();
        for (int i=0; i<s; i++) {
            MboRemote mbo = querySet.get(i);
            if (mbo.isSelected()) {
            	// populate compare list
            	compareList.add(toJsonObject(mbo));
            	// update selections
            	if (selectedSet != null) {
            		selectedSet.add(mbo.getUniqueIDValue());
            	}
            }
        }

		//exactly two selected
		
		/*
		 * Store the selected scenario ids and set the compare flag
		 */
		if (selectedSet != null && selectedSet.size() > 0) {
			int scenNum = 1;
			Iterator<Long> it = selectedSet.iterator();
			while(it.hasNext()) {
				if (scenNum == 1) {
					app.getAppBean().setValue("skdid1", it.next().toString());
					scenNum++;
				} else {
					app.getAppBean().setValue("skdid2", it.next().toString());
				}						
			}
			app.getAppBean().getMbo().setValue("compare", true);
		}
		
		/*
		 * build event args
		 */
		JSONObject evtArgs = new JSONObject();
		evtArgs.put("compare", compareList);
		
		/*
		 * Keep the compare items on the app bean
		 */
		if (app.getAppBean() instanceof SKDProjectAppBean) {
			((SKDProjectAppBean)app.getAppBean()).getCompareItems().addAll(compareList);
		}

		if (!tabChanged) {
			/*
			 * Already on the compare tab, so push the event to the mini app of the current tab
			 */
			TabGroup tabs = (TabGroup) app.getApplicationPage().getControlInstance("viewercompareng_tabs");
			// The event target is the current sub-tab id plus "_app". For example, sub-tab
			// "gantt1" targets "gantt1_app".
			String tab = tabs.getCurrentTab().getId();
			
			try {
				MiniAppControl.pushClientEvent(clientSession, tab + "_app", COMPARE_EVENT_ID, evtArgs.serialize());
			} catch(IOException e) {
				Log.warn("Failed to push '" + COMPARE_EVENT_ID + "' event to Gantt Control", e);
			}
		}
		
		Log.debug("Compare Scenarios: Compare action completed with the following args: {}", evtArgs);
		    
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",app.getCurrentPageId(), "NOREFRESH", clientSession));
		return EVENT_HANDLED;
	}	
	
  /**
   * On cancel, leave the compare tab and go back to the previously shown tab
   */
  public int cancelDialog() throws MXException, RemoteException
  {
    // The parent cancel runs first. If the compare tab is showing, the result of changing back to
    // the last tab is returned instead.
    int result = super.cancelDialog();
    
    TabGroup maintab = (TabGroup)app.getApplicationPage().getControlInstance("maintabs");
    if (maintab.getCurrentTab().getId().equals("viewercompareng")) {
    	clientSession.getCurrentEvent().setValue(maintab.getLastId());
    	return maintab.changetab();
    }
    
    return result;
  }
		
	/**
	 * Builds one compare item, for example {"skdprojectid": "12", "scenarioname": "Plan B"}. Both
	 * values are read as strings.
	 */
	public static JSONObject toJsonObject(MboRemote mbo) throws RemoteException, MXException {
		JSONObject jo = new JSONObject();
		jo.put("skdprojectid", mbo.getString("skdprojectid"));
		jo.put("scenarioname", mbo.getString("scenarioname"));
	
		return jo;
	}
}
