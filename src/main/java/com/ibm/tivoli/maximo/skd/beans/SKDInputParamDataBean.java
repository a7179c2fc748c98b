/*
 * Lookup dialog that lists template input-parameter records and applies the chosen one to the
 * current project scenario's input record. selectrecord builds a relationship name from the
 * project type and calls copytemplate. If the scenario uses templates, copytemplate links the
 * scenario to the selected template; otherwise it gives the scenario its own copy of the
 * template's values. copyinput copies values attribute by attribute, driven by the map stored in
 * modifyAttrs. setupBean takes its parent bean from the launching control's datasrc.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.util.InputParamMboUtil;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class SKDInputParamDataBean extends DataBean {

	/**
	 * Attribute name mapped to a type code; it is filled in copytemplate just before copyinput
	 * reads it.
	 */
	HashMap<String,Integer> modifyAttrs = new HashMap<String,Integer>();
	
    public SKDInputParamDataBean() {
    }

    protected MboSetRemote getMboSetRemote()
        throws MXException, RemoteException
    {
        MboSetRemote mboSet = super.getMboSetRemote();
        // The QBE uses the locale's display "yes" value, so only records with istemplate set are
        // listed.
        mboSet.setQbe("istemplate", MXFormat.getDisplayYesValue(clientSession.getLocale()));
        mboSet.reset();
        mboSet.getCompleteWhere();
        return mboSet;
    }
    
    public int selectrecord() throws MXException {
		try {
			 
		   MboRemote project = app.getAppBean().getMbo();
		   String optmztype = project.getString("type");
	       // For example, type "crew" gives the relationship "CREWPARAM", and copytemplate then
	       // looks up the dialog bean "crew_optmz".
	       String inputobjrelation = optmztype.toUpperCase() + "PARAM";
	       
	       return copytemplate(inputobjrelation);
	        
		   
		}catch (RemoteException ex) {
				// Remote failures are rethrown as MXSystemException so callers only deal with
				// MXException.
				throw new MXSystemException("system", "remoteexception", ex);
		} 
    }
    
    
    
    public int copytemplate(String inputobjrelation) throws MXException, RemoteException {

        try {
        	//Get currently selected row in the table.
    		MboRemote selectedinput = this.getMboSet().getMbo();
        	//Get the project from the app bean
	       MboRemote project = app.getAppBean().getMbo();
	      //Get the Optimization type
	       String optmztype = project.getString("type");
	       // The optimization dialog bean is looked up by this id, and row 0 of its set is taken
	       // as the scenario.
	       String dialogname = optmztype.toLowerCase() + "_optmz"; 
	       //Get the optimization databean for this type
	       DataBean optimDataBean = app.getDataBean(dialogname);
        	//Get MboSet from databean
           MboSetRemote projectScenarioSet = optimDataBean.getMboSet();
            
           //Get Mbo of project scenario
           MboRemote projectscenario = projectScenarioSet.getMbo(0);
            MboSetRemote inputMboSet=projectscenario.getMboSet(inputobjrelation);
            // The scenario's first input record under the relationship, or null if it has none.
            MboRemote inputMbo = inputMboSet.getMbo(0);
                 
            //If the usetemplate is checked
            if (projectscenario.getBoolean("usetemplate")) {
            	//Remove the existing input object record
            	if (inputMbo != null && inputMbo.toBeAdded() )
            	{
            		// Only a new, unsaved input record is removed; an input record that is already
            		// saved stays in place while the scenario is pointed at the template.
            		inputMboSet.remove(0);
            	}
            	
            	projectscenario.setValue("INPUTOBJID", selectedinput.getUniqueIDValue(), MboConstants.NOACCESSCHECK);
            	projectscenario.setValue("INPUTNAME", selectedinput.getString("inputname"), MboConstants.NOACCESSCHECK);
            	// Linked by unique id and name; the name becomes read-only while the scenario uses
            	// the template.
            	projectscenario.setFieldFlag( "INPUTNAME", MboConstants.READONLY, true );

            }else{
            	//If this project scenario is associated with an existing template.
            	if (inputMbo != null && inputMbo.getBoolean("istemplate")){
            		//Detach the scenario from the template
            		projectscenario.setValueNull("INPUTOBJID", 3L);
            		projectscenario.setValueNull( "inputname", 3L );
            		// Clearing the reference makes the next branch create a fresh copy instead of
            		// editing the template.
            		inputMbo = null;
            	}
            	
            	//There is no input object record associated with this project yet
            	if (inputMbo == null){
                	//Copy the records into projectscenario.
            		inputMbo = selectedinput.copy(projectscenario.getMboSet(inputobjrelation));
                    // Copies the template into the scenario's relationship set and makes the name
                    // editable again.
                    projectscenario.setFieldFlag( "INPUTNAME", MboConstants.READONLY, false );
                    projectscenario.setValue( "inputname", inputMbo.getString("inputname"), 11L );
            	} else if (inputMbo !=null && !inputMbo.getBoolean("istemplate")){
            		//copy only those different fields from the selected template to
            		//the existing input object record
            		InputParamMboUtil mboutil= InputParamMboUtil.getMboUtil();
            		modifyAttrs = mboutil.getAttributes(inputMbo);
            		// Only the attributes returned by InputParamMboUtil for the existing record
            		// are overwritten from the template.
            		copyinput(selectedinput,inputMbo);
            		
            	}
            	// The resulting record is always marked as a non-template so that later edits do
            	// not count as template changes.
            	inputMbo.setValue("istemplate", false);

            }
          
            optimDataBean.refreshTable();
	        // Refreshes the optimization table and closes the dialog without a further page
	        // refresh.
	        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH", clientSession));
	        return EVENT_HANDLED;
        }
        catch (RemoteException ex) {
           throw new MXSystemException("system", "remoteexception",ex);
        }
	 
    }

    private void copyinput(MboRemote selectedinput, MboRemote copytoinput) throws MXException, RemoteException {
    	Iterator it = modifyAttrs.entrySet().iterator();
    	while (it.hasNext()) {
    		Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>)it.next();
    		String attrName = entry.getKey();
    		int attrType = entry.getValue().intValue();
    		// These two dates are never copied from the template.
    		if (attrName.equals("VENDDATE") || attrName.equals("CURRENTDATE") ) {
    			continue;
    		}
    		switch (attrType){
    			// Codes 3 to 5 are read as dates.
    			case 3:
   				case 4:
   				case 5:
   					//Date and time attributes
    				copytoinput.setValue(attrName, selectedinput.getDate(attrName));
    				break;
    			// Codes 6, 7 and 19 are read as longs.
    			case 6:
    			case 7:
    			case 19: 
    				copytoinput.setValue(attrName, selectedinput.getLong(attrName));
    				break;

    			// Codes 8 to 11 are read as doubles.
    			case 8:
    			case 9:
    			case 10:
    			case 11:
    				copytoinput.setValue(attrName, selectedinput.getDouble(attrName));
    				break;

    			// Code 12 is read as a boolean; any other code is copied as a string.
    			case 12:
    				copytoinput.setValue(attrName, selectedinput.getBoolean(attrName));

    				break;

    			default:
    				copytoinput.setValue(attrName, selectedinput.getString(attrName));

    		}
    	}
    }
    
    public void setupBean(WebClientSession wcs)
    {
        super.setupBean(wcs);
        if(mboName != null)
        {
            // When the launching control has a non-empty datasrc, that bean becomes the parent;
            // otherwise the inherited parent stays in place.
            ControlInstance parentInstance = creatingEvent.getSourceControlInstance();
            
            if(parentInstance != null)
            {
                String parentDataSrc = parentInstance.getProperty("datasrc");
                if(!WebClientRuntime.isNull(parentDataSrc))
                    parent = app.getDataBean(parentDataSrc);
            }
        }
    }

}
