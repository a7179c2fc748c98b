/*
 * Mini-app bean for editing, as JSON, the MAPSYMBOLOGYCONFIG attribute of the application's
 * current record. editChange only sets the attribute from the posted text; updateConfig and
 * restoreConfig also save the app bean and fire a structure change event. getSymbologyConfig and
 * restoreConfig return the configuration built by MapDataUtils. The remaining overrides just
 * delegate to the base bean.
 */
package com.ibm.tivoli.maximo.map.mapman.beans;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.map.MapDataUtils;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.jsoneditor.JSONEditorAppBean;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class MapJSONEditorAppBean extends JSONEditorAppBean {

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

	/**
	 * Delegates css filtering to the base bean.
	 */
	@Override
	public String filterCss(String css, MiniAppControl miniAppControl) {
		return super.filterCss(css, miniAppControl);
	}

	@Override
	public Map<String, ?> getOptions() {
		return super.getOptions();
	}

	/**
	 * Handle the event to change the configuration without saving.
	 */
	@MXEvent("editChange")
	public int editChange() throws RemoteException, MXException {
		// A missing or empty change parameter sets the attribute to an empty string rather than
		// leaving it unchanged.
		String change = "";
		if (!WebClientRuntime.isNull(clientSession.getRequestParameter("change"))) {
			change = clientSession.getRequestParameter("change");
		}
		app.getAppBean().getMbo().setValue("MAPSYMBOLOGYCONFIG", change);
		return EVENT_HANDLED;
	}

	/**
	 * Handle the event to update the configuration.
	 */
	@MXEvent("updateConfig")
	public int updateConfig() throws RemoteException, MXException {
		String config = "";
		if (!WebClientRuntime.isNull(clientSession.getRequestParameter("config"))) {
			config = clientSession.getRequestParameter("config");
		}
		// Unlike editChange, this handler saves the record and fires a structure change event on
		// this bean.
		app.getAppBean().getMbo().setValue("MAPSYMBOLOGYCONFIG", config);
		app.getAppBean().save();
		this.structureChangedEvent(this);
		return EVENT_HANDLED;
	}

	/**
	 * Handle the event to restore the default configuration template.
	 */
	@MXEvent("restoreConfig")
	public JSONObject restoreConfig(WebClientSession sess) throws RemoteException, MXException {
		// The default template set is opened with the current record's user info and closed in
		// finally, so it is released even if reading fails.
		MboSetRemote mapSymbologyDefaultSet = MXServer.getMXServer().getMboSet("MAPSYMBOLOGYDEFAULT", app.getAppBean().getMbo().getUserInfo());
		try {
			MboRemote mapSymbologyDefault = mapSymbologyDefaultSet.getMbo(0);
			// With no default record the attribute is left as it was, yet the record is still
			// saved and its configuration returned.
			if (mapSymbologyDefault != null) {
				String configTemplate = mapSymbologyDefault.getString("CONFIGTEMPLATE");
				app.getAppBean().getMbo().setValue("MAPSYMBOLOGYCONFIG", configTemplate);
			}
		} finally {
			mapSymbologyDefaultSet.close();
		}
		app.getAppBean().save();
		this.structureChangedEvent(this);
		// The returned configuration is rebuilt from the record after the save.
		JSONObject config = MapDataUtils.getSymbologyConfigObject(sess.getUserInfo(), app.getAppBean().getMbo());
		return config;
	}

	/**
	 * Returns the symbology configuration together with an empty schema.
	 */
	@MXEvent(value = "getSymbologyConfig", produces = "text/json")
	public JSONObject getSymbologyConfig(WebClientSession sess) throws RemoteException, MXException {

		JSONObject json = MapDataUtils.getSymbologyConfigObject(sess.getUserInfo(), app.getAppBean().getMbo());
		JSONObject jsonSchema = new JSONObject();
		JSONObject config = new JSONObject();

		// The response wraps the configuration under "json" alongside an empty "jsonSchema"
		// object.
		config.put("json", json);
		config.put("jsonSchema", jsonSchema);
		return config;
	}

}
