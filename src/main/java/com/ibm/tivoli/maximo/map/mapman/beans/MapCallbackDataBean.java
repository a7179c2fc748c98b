package com.ibm.tivoli.maximo.map.mapman.beans;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.map.MapControlAccessor;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Map;

import javax.servlet.http.HttpSession;

import psdi.server.MXServer;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.controls.Dialog;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;

/**
 * The base class to use for any map related callbacks
 */
public class MapCallbackDataBean extends DataBean {

//  maximum rows to get from Maximo table
	private static final int QUERY_LIMIT = 500;
	
//	logger for map related messages
  	private static MXLogger logger = MXLoggerFactory.getLogger("maximo.map");
	
	/**
	 * Map control accessor stored on the creating dialog
	 * 
	 * @return the accessor, or null when the creator is not a dialog
	 */
	protected MapControlAccessor getMapControlAccessor() {
		ControlInstance creator = this.getCreator();
		MapControlAccessor accessor = null;
		if (creator != null && creator instanceof Dialog) {
			Dialog dialog = (Dialog) creator;
			accessor = (MapControlAccessor) dialog.get("MAP_CONTROL_ACCESSOR_ID");
		}
		return accessor;
	}




//	get a maximo property from the server
	protected String getMaximoProperty(String name) throws RemoteException{
		return MXServer.getMXServer().getProperty(name);
	}

//	get max unassigned work from the maximo properties
	protected int getMaxUnassignedLimit() throws RemoteException{
		// An unset property, or one that is not an integer, falls back to QUERY_LIMIT (500); a bad
		// value is logged as a warning.
		String value=getMaximoProperty("mxe.map.queryLimit");
		if(value!=null){
			try{
				return Integer.parseInt(value);
			}catch(Exception e){
				if(logger.isWarnEnabled()){
					logger.warn(e.getMessage(),e);
				}
				return QUERY_LIMIT;
			}
		}else return QUERY_LIMIT;
	}
	
//		get the last know user location
  	protected JSONObject getLocationJsonString() throws IOException{
  		HttpSession session = clientSession.getRequest().getSession();
  		// The session must hold an mxmap map; without it, this line throws NullPointerException.
  		String location=(String)((Map) session.getAttribute("mxmap")).get("lastUserLocation");
  		return JSONObject.parse(location);
  	}
  	
//  	latitude of the user location
  	protected Double getInitialX(JSONObject locationJson){
  		// The lat, lng and level keys must each be present; a missing key makes toString throw
  		// NullPointerException.
  		return Double.parseDouble((locationJson.get("lat")).toString());
  	}
  	
//		longitude of the user location
  	protected Double getInitialY(JSONObject locationJson){
  		return Double.parseDouble((locationJson.get("lng")).toString());
  	}
  	
//	  	zoom level of the user location
  	protected int getZoomLevel(JSONObject locationJson){
  		// level must be an integer string; a value such as "12.5" throws NumberFormatException.
  		return Integer.parseInt((locationJson.get("level")).toString());
  	}


}
