/*
 * Lookup dialog that lists only template input records and links the chosen one to the current
 * project's scenario. The scenario bean is found by the scenario type string of the project, and
 * the dialog closes once INPUTOBJID and INPUTNAME are set on that bean's first row.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDLookupDataBean extends DataBean {

    public SKDLookupDataBean() {
    }

    protected MboSetRemote getMboSetRemote()
        throws MXException, RemoteException
    {
        MboSetRemote mboSet = super.getMboSetRemote();
        mboSet.setQbe("istemplate", MXFormat.getDisplayYesValue(clientSession.getLocale()));
        mboSet.reset();
        // The QBE keeps only records whose istemplate equals the locale's display "yes" value.
        mboSet.getCompleteWhere();
        return mboSet;
    }
    
    public int selectrecord() throws MXException, RemoteException {
        //Get currently selected row in the table.
		MboRemote selectedMbo=this.getMboSet().getMbo();
		//Get the scenario bean for the project's scenario type
       SKDProjectRemote skdProject = (SKDProjectRemote)app.getAppBean().getMbo();
       // This string is used as a bean id, so a data bean with that id has to exist in the app.
       String beanId = skdProject.getScenarioTypeStr();
       DataBean scenarioDataBean = app.getDataBean(beanId);
        //Get MboSet from scenario bean
       MboSetRemote projectScenarioSet = scenarioDataBean.getMboSet();
        
       //Get Mbo of project scenario
       MboRemote projectScenario = projectScenarioSet.getMbo(0);

       // NOACCESSCHECK lets these values be written even when the fields are restricted; only the
       // link and the name are set, and no template data is copied.
       projectScenario.setValue("INPUTOBJID", selectedMbo.getUniqueIDValue(), MboConstants.NOACCESSCHECK);
       projectScenario.setValue("INPUTNAME", selectedMbo.getString("inputname"), MboConstants.NOACCESSCHECK);

       scenarioDataBean.refreshTable();

       // The scenario table is refreshed first, and the dialog then closes with "NOREFRESH" so the
       // page is not reloaded.
       WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH", clientSession));
       return EVENT_HANDLED;
 
    }

}
