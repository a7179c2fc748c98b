package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Data bean for the SKDMANAGERESULTS dialog.
 */
public class SKDManageResultsBean extends MultiselectDataBean {

	protected static final String SEPARATOR_TOKEN = "§";

	/**
     * Returns the mbo set that is to be bound to this data bean.
     */
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        // The dialog lists every scenario row that shares the name of the project open in the
        // application bean.
        MboRemote skdMbo = app.getAppBean().getMbo();
        String curSkdProjectName = skdMbo.getString("name");
        String where = "name = :1";
        SqlFormat sqlf = new SqlFormat(skdMbo, where);
        // Binding the name as a parameter keeps quotes or other characters in the project name
        // from altering the where clause.
        sqlf.setObject(1, "SKDPROJECT", "NAME", curSkdProjectName);
        MboSetRemote skdProjects = super.getMboSetRemote();
        skdProjects.setWhere(sqlf.format());        
        // Sorts the default scenario ahead of the others, then the most recently changed rows
        // first.
        skdProjects.setOrderBy("dfltscenario desc, changedate desc");
        // reset runs the query with the new where and order before the set is handed to the
        // dialog.
        skdProjects.reset();
        return skdProjects;
    }
    
  
	/**
	 * Ok button action
	 * 
	 */
    public int submit() throws MXException, RemoteException {
    	//get the selected scenario 
    	getMboSet().save();
    	// After saving, the set is narrowed to the scenario name the application shows. An empty
    	// result means no row matches, and the code falls back to the default scenario.
    	getMboSet().setQbe("scenarioname", app.getAppBean().getString("scenarioname"));
    	getMboSet().reset();
    	
    	MboRemote skdProject = app.getAppBean().getMbo();
    	if (getMboSet().isEmpty()) {    		
    		//set the selected scenario to the default scenario project
    		long uid = ((SKDProjectRemote) skdProject).getDefaultScenarioUniqueId(app.getAppBean().getString("name"));
    		// The application bean moves to the default scenario project found by its unique id.
    		skdProject = app.getAppBean().getMboForUniqueId(uid);
    		
    		// check the tab that is showing, if it is viewer, we need to update the scenario as well
    		TabGroup maintab = (TabGroup)app.getApplicationPage().getControlInstance("maintabs");
    		String tabid = maintab.getCurrentTab().getId();
    		// The viewer event takes the scenario unique id as a string.
    		String selectedScenarioProject = new Long(uid).toString();
            if (tabid.equalsIgnoreCase("viewer"))
            	((SKDProjectAppBean)app.getAppBean()).sentViewScenarioEvent(selectedScenarioProject, skdProject);
    	}
    	// NOREFRESH closes the dialog without reloading the page. The viewer was already sent its
    	// event when that tab is showing.
    	WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH", clientSession));
    	    	
    	return EVENT_HANDLED;
    }
    
    /*
     * If you changed the selected row, change the scenario and refresh the gantt model
     */
    @Override
	public int selectrecord() throws MXException, RemoteException {
    	//get the selected scenario
    	TabGroup maintab;
    	String tabid;
    	      	
    	maintab = (TabGroup)app.getApplicationPage().getControlInstance("maintabs");
    	tabid = maintab.getCurrentTab().getId();
    	
    	WebClientEvent curEvt = clientSession.getCurrentEvent();    	
    	int row = curEvt.getRow();
    	MboRemote selectedScenario = getMboSet().getMbo(row);
    	long uid = selectedScenario.getLong("skdprojectid");
    	
    	MboRemote skdProject = app.getAppBean().getMbo();      		
    	
    	long curuid = skdProject.getLong("skdprojectid");    	
    	// Picking the scenario that is already open only closes the dialog. Nothing is saved or
    	// cleared.
    	if (curuid == uid){
    		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH", clientSession));
    		return EVENT_HANDLED;
    	}
    	
    	   	    	
    	try {
			SKDAppServiceBeanRemote appServiceBean = AbstractTreeGridMiniAppBean.getSKDAppServiceBean(clientSession);
	    	
			 // Pending gantt edits belong to the current scenario, so they are saved before
			 // switching. Config and model changes are then cleared so they are not carried into
			 // the new scenario.
			 if (appServiceBean != null && appServiceBean.hasModelChanges()) {
				 Log.debug("Saving model changes before moving to new scenario");
		         ((SKDProjectAppBean)app.getAppBean()).SAVE();
		     }
			 if (appServiceBean != null) {
				 appServiceBean.clearConfigChanges();
				 appServiceBean.clearModelChanges();
			 }
    	} catch (IOException e) {
    		// An IOException only skips the save check, and the switch to the new scenario still
    		// goes ahead.
    		Log.warn("Faied to determine if there were model changes before changing scenarios", e);
    	}
    	
    	// Gets the correct 'scenario project' string including the default projects.
		// This updates the status and scenario name to display correctly on the bottom toolbar.
    	SKDProject project = (SKDProject) selectedScenario;
		project.setScenarioProjectString(selectedScenario);
				
		//new scenario project 
    	skdProject = app.getAppBean().getMboForUniqueId(uid);       		
    	
    	// Copies the string built by setScenarioProjectString onto the application mbo so the
    	// toolbar shows the new scenario.
    	app.getAppBean().setValue("SCENARIOPROJECTSSTRING", selectedScenario.getString("SCENARIOPROJECTSSTRING"));
    	
    	//send event only if it is viewer tab
    	if (tabid.equalsIgnoreCase("viewer")) {
    		String selectedScenarioProject = new Long(selectedScenario.getUniqueIDValue()).toString();
    		((SKDProjectAppBean)app.getAppBean()).sentViewScenarioEvent(selectedScenarioProject, skdProject);    	
    	} 
    	
    	WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH", clientSession));    	
	    return EVENT_HANDLED;
	} 
    
    
}
