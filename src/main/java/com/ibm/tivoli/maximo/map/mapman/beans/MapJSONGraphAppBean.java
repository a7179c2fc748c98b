/*
 * Mini-app bean that adds only a handler returning the map symbology configuration as JSON; unlike
 * the editor bean it has no handlers that change or save the configuration. Its other overrides
 * just delegate to the base bean.
 */
package com.ibm.tivoli.maximo.map.mapman.beans;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.map.MapDataUtils;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.jsoneditor.JSONEditorAppBean;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.session.WebClientSession;

public class MapJSONGraphAppBean extends JSONEditorAppBean {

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
	 * Returns the symbology configuration together with an empty schema.
	 */
	@MXEvent(value = "getSymbologyConfig", produces = "text/json")
	public JSONObject getSymbologyConfig(WebClientSession sess) throws RemoteException, MXException {

		// The configuration is built by MapDataUtils from the session user and the app bean's
		// current record.
		JSONObject json = MapDataUtils.getSymbologyConfigObject(sess.getUserInfo(), app.getAppBean().getMbo());
		JSONObject jsonSchema = new JSONObject();
		JSONObject config = new JSONObject();

		// The response has the shape {"json": configuration, "jsonSchema": {}}, and the schema
		// object is always empty here.
		config.put("json", json);
		config.put("jsonSchema", jsonSchema);
		return config;
	}

}
