/*
 * Lists template records only, and copies the one the user picks into the first scenario row of
 * the scenarios data bean. It then refreshes that table and closes the dialog without a page
 * refresh.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDSpatialLookupDataBean extends DataBean{
	  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	  {
	    MboSetRemote mboSetRemote = super.getMboSetRemote();
	    // The Yes value comes from the session's locale, so the istemplate filter matches the
	    // display form the QBE expects.
	    mboSetRemote.setQbe("istemplate", MXFormat.getDisplayYesValue(clientSession.getLocale()));
	    mboSetRemote.reset();
	    mboSetRemote.getCompleteWhere();
	    return mboSetRemote;	    
	  }
	  
	  public int selectrecord() throws MXException, RemoteException
	  {

	    // The pick is the current row of the lookup set.
	    MboRemote selectedMbo = getMboSet().getMbo();

	    DataBean scenarioDataBean = app.getDataBean("scenarios");
	    MboSetRemote projectScenarioSet = scenarioDataBean.getMboSet();
	    
	    MboRemote projectScenario = projectScenarioSet.getMbo(0);
	  
	    // Only the first scenario row is given the picked record's unique id and input name; other
	    // rows are left as they are.
	    projectScenario.setValue("INPUTOBJID", selectedMbo.getUniqueIDValue(), 11L);
	    projectScenario.setValue("INPUTNAME", selectedMbo.getString("inputname"), 11L);
	    
	    // The refresh makes the scenarios table show the new input values before the dialog
	    // closes.
	    scenarioDataBean.refreshTable();
	    WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",app.getCurrentPageId(), "NOREFRESH", clientSession));
	    
	    return EVENT_HANDLED;
	  }

}
