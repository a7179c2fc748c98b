/*
 * Gives a mini app the symbology configuration and its schema for the current record.
 * getSymbologyConfig reads the first LVCSYMBOLOGY record related to the app's current record,
 * strips comments from both text fields, parses each one as JSON and returns the two together. The
 * other overrides only delegate to the JSON editor bean.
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
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.session.WebClientSession;

public class LVCJsonGraphAppBean extends JSONEditorAppBean {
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

	@MXEvent(value = "getSymbologyConfig", produces = "text/json")
	public JSONObject getSymbologyConfig(WebClientSession sess) throws RemoteException, MXException {
		MboSetRemote lvcSymbologySet = app.getAppBean().getMbo().getMboSet("LVCSYMBOLOGY");
		// The first related record is used; if there is none, both strings stay empty.
		MboRemote lvcSymbology = lvcSymbologySet.getMbo(0);
		String configStr = "";
		String configSchema = "";
		if (lvcSymbology != null) {
			 configStr = lvcSymbology.getString("LVCSYMBOLOGYCONFIG");
			//Line to remove comments.
			configStr = configStr.replaceAll("//.*|(\"(?:\\\\[^\"]|\\\\\"|.)*?\")|" +
	                  "(?s)/\\*.*?\\*/", "$1");
			 
			 configSchema = lvcSymbology.getString("LVCSYMBOLOGYCONFIGSCHEMA");
			//Line to remove comments.
			configSchema = configSchema.replaceAll("//.*|(\"(?:\\\\[^\"]|\\\\\"|.)*?\")|" +
	                  "(?s)/\\*.*?\\*/", "$1");
		}
		
		// Empty defaults mean the result always has both keys, even when text is missing or fails
		// to parse.
		JSONObject json = new JSONObject();
		JSONObject jsonSchema = new JSONObject();
		JSONObject config = new JSONObject();
		
		if (!configStr.isEmpty()) {
			try {
				// On a parse error the failure is logged and json stays an empty object.
				json = JSONObject.parse(configStr);
			} catch (Exception e) {
				JELogger.error("Failed to get lvc map symbology configuration", e);
			}
		} else {
			JELogger.printf(3,"lvc map symbology configuration is missing");
		}
		
		if (!configSchema.isEmpty()) {
			try {
				jsonSchema = JSONObject.parse(configSchema);
			} catch (Exception e) {
				JELogger.error("Failed to get lvc map symbology schema", e);
			}
		} else {
			JELogger.printf(3,"lvc map symbology Schema is missing");
		}
		
		// The result has the shape {"json": config, "jsonSchema": schema}.
		config.put("json", json);
		config.put("jsonSchema", jsonSchema);
		return config;
	}
}
