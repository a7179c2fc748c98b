package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDLaborModLookupDataBean extends DataBean {

    public SKDLaborModLookupDataBean() {
    }

    protected MboSetRemote getMboSetRemote()
        throws MXException, RemoteException
    {
        MboSetRemote mboSet = super.getMboSetRemote();
        // Limits the lookup to template records, using the locale's display form of yes.
        mboSet.setQbe("istemplate", MXFormat.getDisplayYesValue(clientSession.getLocale()));
        mboSet.reset();
        mboSet.getCompleteWhere();
        return mboSet;
    }
    
    public int selectrecord() throws MXException, RemoteException {
        //Get currently selected row in the table.
		MboRemote selectedMbo=this.getMboSet().getMbo();
		//Get scenario bean
       DataBean scenarioDataBean = app.getDataBean("scenario");
        //Get MboSet from scenario bean
       MboSetRemote projectScenarioSet = scenarioDataBean.getMboSet();
        
       //Get Mbo of project scenario
       MboRemote projectScenario = projectScenarioSet.getMbo(0);

       // These values are set with flag 11L, while SKDLookupDataBean uses NOACCESSCHECK for the same fields.
       projectScenario.setValue("INPUTOBJID", selectedMbo.getUniqueIDValue(), 11L);
       projectScenario.setValue("INPUTNAME", selectedMbo.getString("inputname"), 11L);

       scenarioDataBean.refreshTable();

       // NOREFRESH closes the dialog after the scenario table has already been refreshed here.
       WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH", clientSession));
       return EVENT_HANDLED;
 
    }

}
