package com.ibm.tivoli.maximo.miniapps.linear;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.map.MapDataUtils;
import com.ibm.tivoli.maximo.map.mapman.app.MapManager;
import com.ibm.tivoli.maximo.map.mapman.app.MapManagerRemote;
import com.ibm.tivoli.maximo.map.mapman.app.SpatialMapConfServiceRemote;
import com.ibm.tivoli.maximo.miniapps.control.CssFilterable;
import com.ibm.tivoli.maximo.miniapps.control.HasDynamicOptions;
import com.ibm.tivoli.maximo.miniapps.control.HasOptions;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.ColorFunctionResolver;
import com.ibm.tivoli.maximo.util.FunctionMapResolver;
import com.ibm.tivoli.maximo.util.TextReplacement;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/**
 * Base bean for linear mini apps. Labels come from the "linearasset" message group unless another
 * group is given.
 */
public class CommonLinearMiniAppBean extends DataBean implements CssFilterable, HasOptions, HasDynamicOptions{
    
    protected DataBeanListener listener;
    public static MXLogger linearLogger = MXLoggerFactory.getLogger("maximo.linear.asset");
    public static final String LINEARASSET_MSG_GROUP = "linearasset";

	/**
	 * @return the data bean listener
	 */
	public DataBeanListener getDataListener() {
		return listener;
	}
	
    /**
     * Add options to data model.
     *
     * @return map of options.
     * */
    @Override
    public Map<String, ?> getOptions() {
        // The most verbose enabled level wins, giving 0 through 3. The value is 99 when no level
        // is enabled, which is above every real level.
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("appname", clientSession.getCurrentApp().getId());
        if(linearLogger.isDebugEnabled()) {
        	options.put("loglevel", 0);
        } else if(linearLogger.isInfoEnabled()) {
        	options.put("loglevel", 1);        	
        } else if(linearLogger.isWarnEnabled()) {
        	options.put("loglevel", 2);        	
        } else if(linearLogger.isErrorEnabled()) {
        	options.put("loglevel", 3);
        } else {
        	options.put("loglevel", 99);        	
        }
            
        return options;
    }

    /**
     * Add dynamic options to data model.  These are re-evaluated on each page load.
     *
     * @return map of options.
     * */
    @Override
    public Map<String, ?> getDynamicOptions() {
        Map<String, Object> options = new HashMap<String, Object>();
        // Re-read on each page load, so it follows the record that is current at that time.
        options.put("displayOnTabsEnabled", isLinear());
        return options;
    }
	
    /**
     * Pack the From-To Measure information from the Asset Object values
     * from the Application Menu UI.
     * 
     * Note: The method name is deceiving. This is not just an UPDATE as if
     * the Measure values are changing on the UI asset screen. 
     * 
     * @return a JSONObject as a String, or an empty string on failure.
     */
    public String updateFromToMeasure(){
    	try {
			JSONObject SetGanttBaseFinish = new JSONObject();
			Double fromMeasure = this.getParent().getMbo().getDouble("FROMMEASURE");
			Double toMeasure = this.getParent().getMbo().getDouble("TOMEASURE");
			// Produces, for example, {"SetGanttBase":0.0,"SetGanttFinish":12.5}. The empty string
			// returned on failure is what send_client_treegrid_from_to_measure checks before
			// sending.
			SetGanttBaseFinish.put("SetGanttBase",fromMeasure);
			SetGanttBaseFinish.put("SetGanttFinish",toMeasure);
			return SetGanttBaseFinish.serialize();
		} catch (IOException | MXException e) {
			e.printStackTrace();
			return "";
		}
    }
    
    /**
     * Returns false when there is no app mbo, when it is a zombie or not based on ASSET, or when a
     * lookup throws.
     */
    protected boolean isLinear(){
    	boolean isLinear = false;
    	try {
    		AppInstance currentApp = clientSession.getCurrentApp();
			MboRemote mbo = currentApp.getAppBean().getMbo();
			
			/* The app mbo may be missing or a zombie */
	        if(mbo != null && !mbo.isZombie() && mbo.isBasedOn("ASSET"))
	        	isLinear = mbo.getBoolean("islinear");
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
    	return isLinear;
    }
	
    /**
     * When the lookup throws, returns "linearasset#key" so the client still has text to show.
     */
    public String label(String key) {
        try {
            return getMXSession().getMessage(LINEARASSET_MSG_GROUP, key );
        } catch (Throwable t) {
        	linearLogger.debug("Missing Message: " + key);
            return LINEARASSET_MSG_GROUP+"#" + key;
        }
    }

    public String label(String key, String group) {
        try {
            return getMXSession().getMessage(group, key );
        } catch (Throwable t) {
        	linearLogger.debug("Missing Message key:" + key + " group: " + group);
            return group+"#" + key;
        }
    }	
    	
    public String getBaseImageUrl() {
        // Every ".." is removed, so a relative image path such as "../images" becomes "/images"
        // after the context URL.
        return clientSession.getMaximoRequestContextURL() + clientSession.getImageURL().replace("..", "");
    }

    public String getLinearUrl(String miniAppsDir) {
        // Result takes the form context URL + web client URL + "/" + miniAppsDir +
        // "/linear/images".
        return clientSession.getMaximoRequestContextURL() + clientSession.getWebClientURL().replace("..", "") + "/" + miniAppsDir + "/linear/images";
    }

    @Override
    public String filterCss(String css, MiniAppControl control) {
        // Fills the CSS $-prefixed placeholders: id as "#" plus the control id, images, appUrl and
        // a color function.
        FunctionMapResolver resolver = new FunctionMapResolver();
        resolver.put("id", "#" + control.getId());
        resolver.put("images", this.getBaseImageUrl());
        resolver.put("appUrl", this.getLinearUrl(control.getMiniAppsDir()));
        resolver.addFunction("color", new ColorFunctionResolver());
        TextReplacement replacements = TextReplacement.newPrefixDollarTextReplacement(resolver);
        final String cssfull = replacements.doReplacements(css);
        return cssfull;
    }
    
    /**
     * Send an event to the miniApp to trigger a refresh.
     */
    public void send_client_treegrid_refresh(String data){
        linearLogger.debug("Send a refresh event to the client: " + data);
    	sendEventToTreeGrid("linear.ui.refresh.grid", data);
    }

    /**
     * Send an event to the miniApp to update the From-To Measure values
     * based on the target asset.
     */
    public void send_client_treegrid_from_to_measure(){
    	String updateFromToMeasure = updateFromToMeasure();
    	// Skipped when updateFromToMeasure failed and returned "".
    	if(!updateFromToMeasure.isEmpty()){
	        linearLogger.debug("Send From-To Measure event to the client: " + updateFromToMeasure);
	    	sendEventToTreeGrid("linear.ui.from.to.measure", updateFromToMeasure);
    	}
    }    

    /**
     * Send an event to the miniApp to trigger a reset/refresh.
     */
    public void send_client_treegrid_reset(){
        linearLogger.debug("Send a reset event to the client");
    	sendEventToTreeGrid("linear.ui.reset.grid", "");
    }
    
    /**
     * Send an event to the miniApp to trigger a remove treegrid.
     */
    public void send_client_remove_treegrid(){
        linearLogger.debug("Send remove treegrid event to the client");
    	sendEventToTreeGrid("linear.ui.remove.grid", "");
    }   
    
    /**
     * Send an event to the miniApp to change the current grid state .
     */    
    public void send_client_visibility_grid(String data){
        linearLogger.debug("Send remove treegrid event to the client");
    	sendEventToTreeGrid("linear.ui.visibility.grid", data);
    }
    
    
    /**
     * Send a client event to the miniApp control that created this bean.
     * 
     * @param eventId
     * @param eventArg
     */
    public void sendEventToTreeGrid(String eventId, String eventArg) {
        // Events always go to the control that created this bean.
        MiniAppControl.sendClientEvent(clientSession, this.creator.getId(), eventId, eventArg);
    }
    
    /**
     * Calculate the from-to measure in the client, based on the parameter
     * defined by the client.
     * 
     * @param wcs
     * @param linearObjTargetInfo target information defined by the client JS.
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    @MXEvent(value = "get_calculatedMeasure", produces = "text/json")
    public JSONObject get_calculatedMeasure(WebClientSession wcs, @MXEventParam("linearObjTargetInfo") JSONObject linearObjTargetInfo) 
    		throws RemoteException, MXException {
		AppInstance mxapp = wcs.getCurrentApp();
		MboRemote appMbo = mxapp.getDataBean().getMbo();
		// mapMeasure must be a String, or the cast throws ClassCastException.
		String mapMeasureUnit = (String) linearObjTargetInfo.get("mapMeasure");
		MapDataUtils mapDataUtil = new MapDataUtils();
		JSONObject jCalculatedMeasure = mapDataUtil.calculateLinearTargetSegment(appMbo, mapMeasureUnit, linearObjTargetInfo);
		
		return jCalculatedMeasure;		
    }
    
    
    /**
     * Tells client if this feature is linked to a gis feature class record.
     * 
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    
    @MXEvent(value = "isMboLinkedToFeatureClass", produces = "text/json")
    public JSONObject isMboLinkedToFeatureClass(WebClientSession wcs) throws RemoteException, MXException {
    	JSONObject jlabel = new JSONObject();
    	boolean plussIsGis = false;
		
		  AppInstance mxapp = wcs.getCurrentApp();
		  MboRemote appMbo = mxapp.getDataBean().getMbo();
		
		  String mapProvider="";
		  // The provider is only looked up when spatial is installed. Otherwise it stays "" and
		  // the result is false.
		  if (MapManager.isSpatialInstalled()) {
		  	mapProvider = getCurrentMapProvider(wcs.getUserInfo());
		  }
		  
		  if("SPATIAL".equals(mapProvider)) {
			  SpatialMapConfServiceRemote svc = (SpatialMapConfServiceRemote)MXServer
					  .getMXServer().lookup("PLUSSGIS");
			  if(svc!=null) {
				  // Checking the attribute first covers sets that have no PLUSSISGIS. A null value
				  // counts as false.
				  if(appMbo.getThisMboSet().getMboSetInfo().getAttribute("PLUSSISGIS")!=null) {
					  if(!appMbo.isNull("PLUSSISGIS")) {
						  if(appMbo.getBoolean("PLUSSISGIS")) {
							  plussIsGis = true;
						  }
					  }
				  }
			  }
			 
		  }
    	jlabel.put("plussIsGis",plussIsGis);
		
	    return jlabel;		
    }        
    
    
    /**
     * This ensures that a maximo message and its associated MessageGroup 
     * is maintained in the client side. Alone with constants defined in the 
     * respective JS, this allows for runtime <LL>INTL</LL> of all maximo messages
     * 
     * @return
     */
    
    @MXEvent(value = "get_i18n_MaxMsg_label", produces = "text/json")
    public JSONObject get_i18n_MaxMsg_label(@MXEventParam("msgKey") String msgKey, @MXEventParam("msgGroup") String msgGroup) 
    {
            String mxLabel = "";
            // A null or empty group falls back to the "linearasset" group.
            if (msgGroup != null && !msgGroup.isEmpty()) {
            	mxLabel = label(msgKey, msgGroup);
            } else {
            	mxLabel = label(msgKey);
            }
            
            JSONObject jlabel = new JSONObject();
            jlabel.put("label", mxLabel);		
            return jlabel;
		
    }
    
    /**
     * Returns the MapManager provider, or an empty string when spatial
     * is not installed.
     * 
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    
    @MXEvent(value = "return_mapProvider_type", produces = "text/json")
    public JSONObject return_mapProvider_type(WebClientSession sess) throws RemoteException, MXException 
    {
        String mapProvider="";
        if (MapManager.isSpatialInstalled()) {
        	mapProvider = getCurrentMapProvider(sess.getUserInfo());
        }
        JSONObject jlabel = new JSONObject();
        jlabel.put("mapProvider", mapProvider);
        return jlabel;
						
    }    

    /**
     * Returns "" when no map manager is available for the user.
     */
    public String getCurrentMapProvider(UserInfo userInfo) throws RemoteException, MXException  {
	    MapManagerRemote mapManager = MapManager.getMapManager(userInfo);
	    if (mapManager == null) {
	      return "";
	    }
	    return mapManager.getMapProvider();
    }
}
