/*
 * Lets the JSON editor mini app read and change the linear symbology configuration held in the
 * first record of the LVCSYMBOLOGY set under the current application record. Client events arrive
 * through the MXEvent handlers. editChange stages edited text without saving, updateConfig writes
 * and saves, and restoreConfig copies the template from the first LVCSYMBOLOGYDFLT record.
 * getSymbologyConfig returns the stored configuration and schema parsed as JSON. The overridden
 * setup, resource, CSS and option methods only delegate to JSONEditorAppBean.
 */
package com.ibm.tivoli.maximo.miniapps.linear;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.jsoneditor.JSONEditorAppBean;
import com.ibm.tivoli.maximo.miniapps.jsoneditor.util.JELogger;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class LVCJsonEditorAppBean extends JSONEditorAppBean {
  
	protected DataBeanListener listener;

	@Override
	public DataBeanListener getDataListener() {
		return listener;
	}
	
	@Override
	public void setupBean(WebClientSession wcs) {
		super.setupBean(wcs);
	}
	
	@Override
	public String loadResource(String path) {
		return super.loadResource(path);
	}
	
	@Override
	public String filterCss(String css, MiniAppControl miniAppControl) {
		return super.filterCss(css, miniAppControl);
	}
	
	@Override
	public Map<String, ?> getOptions() {
		return super.getOptions();
	}
	
	 /**
	  * Stores the change request parameter, or an empty string when it is absent, and only into a
	  * record that already exists. Nothing is added or saved here, so this call does not persist
	  * the value.
	  */
	 @MXEvent("editChange")
	  public int editChange() throws RemoteException, MXException {
		 String change = "";
		 if (!WebClientRuntime.isNull(clientSession.getRequestParameter("change"))) {
			 change = clientSession.getRequestParameter("change");
		  }	
		 MboSetRemote lvcSymbologySet = this.app.getAppBean().getMbo().getMboSet("LVCSYMBOLOGY");
		 MboRemote lvcSymbology = lvcSymbologySet.getMbo(0);
		 if (lvcSymbology != null) {
			 lvcSymbology.setValue("LVCSYMBOLOGYCONFIG", change);
		 }
		 return EVENT_HANDLED;
	  }
	 
	 @MXEvent("updateConfig")
	  public int updateConfig() throws RemoteException, MXException {
		 String config = "";
		 if (!WebClientRuntime.isNull(clientSession.getRequestParameter("config"))) {
			 config = clientSession.getRequestParameter("config");
		  }			 
		 
		 MboSetRemote lvcSymbologySet = this.app.getAppBean().getMbo().getMboSet("LVCSYMBOLOGY");
		 MboRemote lvcSymbology = lvcSymbologySet.getMbo(0);
		 // Unlike editChange, a missing record is created so the first save of a configuration has
		 // somewhere to go. The save and structureChangedEvent then persist it and notify
		 // listeners that the data changed.
		 if (lvcSymbology == null) {
			 lvcSymbology = lvcSymbologySet.add();
		 }
		 lvcSymbology.setValue("LVCSYMBOLOGYCONFIG", config);
		 this.app.getAppBean().save();
		 structureChangedEvent(this);

		 return EVENT_HANDLED;
	  }	 
	 
	 @MXEvent("restoreConfig")
	  public JSONObject restoreConfig(WebClientSession sess) throws RemoteException, MXException {
		 // The default set is fetched with the application record's user info and closed in the
		 // finally block even when reading it fails.
		 MboSetRemote lvcSymbologyDefaultSet = MXServer.getMXServer().getMboSet("LVCSYMBOLOGYDFLT", app.getAppBean().getMbo().getUserInfo());
		 String configTemplate = "";
		 try {
		 MboRemote lvcSymbologyDefault = lvcSymbologyDefaultSet.getMbo(0);
		 
		 MboSetRemote lvcSymbologySet = this.app.getAppBean().getMbo().getMboSet("LVCSYMBOLOGY");
		 MboRemote lvcSymbology = lvcSymbologySet.getMbo(0);
		 // A record is added only when a default exists, so without a template nothing new is
		 // created; the application record is still saved afterwards.
		 if (lvcSymbology == null && lvcSymbologyDefault != null) {
			 lvcSymbology = lvcSymbologySet.add();
		 }

		 if(lvcSymbologyDefault!=null && lvcSymbology!=null) {
			 configTemplate = lvcSymbologyDefault.getString("CONFIGTEMPLATE");
			 lvcSymbology.setValue("LVCSYMBOLOGYCONFIG", configTemplate);
		 }
		 } finally {
			 lvcSymbologyDefaultSet.close();
		 }
		 this.app.getAppBean().save();
		 structureChangedEvent(this);
		 
		 JSONObject config = null;
		 // Returns null when the template is empty or fails to parse, after logging an error.
		 if(!configTemplate.isEmpty()) {
		        try {
		        	config = JSONObject.parse(configTemplate);
		        }
		        catch(Exception e) {
		        	JELogger.error("Failed to restore lvc map symbology configuration", e);
		        }
		 }
		 else {
	        	JELogger.printf(JELogger.ERROR, "lvc map symbology default configuration template is missing");
		 }
		 return config;
	  }	 	 
	  
	@MXEvent(value = "getSymbologyConfig", produces = "text/json")
	public JSONObject getSymbologyConfig(WebClientSession sess) throws RemoteException, MXException {
		MboSetRemote lvcSymbologySet = this.app.getAppBean().getMbo().getMboSet("LVCSYMBOLOGY");
		MboRemote lvcSymbology = lvcSymbologySet.getMbo(0);
		
        String configStr = "";
        String configSchema = "";
        
        if(lvcSymbology!=null) {
            
        	/* Strip // and block comments, keeping quoted strings intact */
        	configStr = lvcSymbology.getString("LVCSYMBOLOGYCONFIG");
        	configStr = configStr.replaceAll("//.*|(\"(?:\\\\[^\"]|\\\\\"|.)*?\")|(?s)/\\*.*?\\*/", "$1");
        	
        	configSchema = lvcSymbology.getString("LVCSYMBOLOGYCONFIGSCHEMA");
        	configSchema = configSchema.replaceAll("//.*|(\"(?:\\\\[^\"]|\\\\\"|.)*?\")|(?s)/\\*.*?\\*/", "$1");
		}
        
    	// Each part starts as an empty object, so a missing or unparsable configuration or schema
    	// still yields an empty json or jsonSchema entry, with an error logged.
    	JSONObject json = new JSONObject();
    	JSONObject jsonSchema = new JSONObject();
    	JSONObject config = new JSONObject();
    	
        if(!configStr.isEmpty()) {
            try {
            	json = JSONObject.parse(configStr);
            }
            catch(Exception e) {
            	JELogger.error("Failed to get lvc map symbology configuration", e);
            }
        }
        else {
        	JELogger.printf(JELogger.ERROR, "lvc map symbology configuration is missing");
        }
        
        if(!configSchema.isEmpty()) {
            try {
            	jsonSchema = JSONObject.parse(configSchema);
            }
            catch(Exception e) {
            	JELogger.error("Failed to get lvc map symbology schema", e);
            }
        }
        else {
        	JELogger.printf(JELogger.ERROR, "lvc map symbology Schema is missing");
        }
        
        config.put("json",json);
        config.put("jsonSchema",jsonSchema);
		return config;
	}	  
}
