/*
 * Shows one chosen scenario in the schedule viewer. It builds the scenario's project string and
 * copies it onto the app bean. Then it either queues a move to the gantt tab or, when the viewer
 * tab is already shown, passes the scenario id and record to the app bean's view event, and closes
 * the dialog.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDSelectScenarioViewBean extends DataBean {
	protected static final String SEPARATOR_TOKEN = "\u00a7";
	
	public int skdscenariotoview() throws MXException, RemoteException
	{
		TabGroup maintab = (TabGroup)app.getApplicationPage().getControlInstance("maintabs");
		String tabid = maintab.getCurrentTab().getId();
		MboRemote selectedScenario = getMbo();
		MboRemote skdProject = app.getAppBean().getMbo();
		// The scenario's unique id as a decimal string, for example 1234 becomes "1234", is the
		// identifier passed to the view event.
		String selectedScenarioProject = new Long( selectedScenario.getUniqueIDValue() ).toString();
        
		((SKDProject)selectedScenario).setScenarioProjectString( selectedScenario );
		
		// Looks up the chosen scenario's record through the app bean by its unique id; this
		// replaces the main record fetched above.
		skdProject = app.getAppBean().getMboForUniqueId(selectedScenario.getUniqueIDValue());
		app.getAppBean().setValue("SCENARIOPROJECTSSTRING", selectedScenario.getString("SCENARIOPROJECTSSTRING"));
		// Off the viewer tab only the tab change is queued; the view event is sent directly only
		// when the viewer tab is current.
		if (!tabid.equalsIgnoreCase("viewer"))
		{
			clientSession.queueEvent(new WebClientEvent("gototab",clientSession.getCurrentAppId(), "gantt", clientSession));
		}
		else
		{
			((SKDProjectAppBean)app.getAppBean()).sentViewScenarioEvent(selectedScenarioProject, skdProject);
		}
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",app.getCurrentPageId(), "NOREFRESH", clientSession));
		return EVENT_HANDLED;
	}
}
