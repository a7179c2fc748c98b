/*
 * Backs the new-scenario dialog. initialize marks the current project as a non-publishing scenario
 * and sets its type from this bean's id. execute creates the scenario through the base DataBean
 * execute, moves the app bean back to the baseline project and closes the dialog without a
 * refresh.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class ASNScenarioDataBean extends DataBean
{
	protected static final String SEPARATOR_TOKEN = "§";
	public static final int MANUAL = 1;
	public static final int LABORMOD = 4;
	public static final int SPATIAL = 5;

	@Override
	protected void initialize() throws MXException, RemoteException
	{
		SKDProjectRemote skdProject = (SKDProjectRemote)app.getAppBean().getMbo();
		skdProject.setPublishFlag(false);
		skdProject.setScenarioFlag(true);
		int scenarioType = 0;
		// Ids are matched ignoring case: scenario gives LABORMOD (4), scenarios gives SPATIAL (5)
		// and scenariom gives MANUAL (1). Any other id is passed on as a string.
		String scenarioTypeStr = getId();
		if(scenarioTypeStr.equalsIgnoreCase("scenario"))
		{
			scenarioType=LABORMOD;
			skdProject.setScenarioType(scenarioType);
		}
		else if(scenarioTypeStr.equalsIgnoreCase("scenarios"))
		{
			scenarioType=SPATIAL;
			skdProject.setScenarioType(scenarioType);
		}
		else if(scenarioTypeStr.equalsIgnoreCase("scenariom"))
		{
			scenarioType=MANUAL;
			skdProject.setScenarioType(scenarioType);
		}
		else{
			skdProject.setScenarioType(scenarioTypeStr);
		}
		super.initialize();
	}

    @Override
    public int execute() throws MXException, RemoteException
    {
		createScenario();
		SKDProjectRemote skdProject = (SKDProjectRemote)app.getAppBean().getMbo();

		// Repositioning on the baseline unique id keeps the app on the baseline project after the
		// new scenario is created.
		long uid = skdProject.getBaseLineUniqueId();
		this.app.getAppBean().getMboForUniqueId(uid);
       WebClientRuntime.sendEvent( new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH", this.clientSession) );
		return EVENT_HANDLED;
    }

	public int createScenario() throws MXException, RemoteException
	{	
		return super.execute();	
	}
	
}
