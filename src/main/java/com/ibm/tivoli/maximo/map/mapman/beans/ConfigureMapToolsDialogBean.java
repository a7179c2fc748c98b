/*
 * Collects a pending toolbar tool list per application while the dialog is open, then writes those
 * lists into each application's presentation on execute. modifiedToolItems holds the pending list
 * per app name and is filled by updateAppToolItemsMap or the select-all methods. execute reads it
 * for the apps in the CONFIGMAPTOOLS_showlistApps bean, rewrites their presentation, saves, and
 * then removes their cached app descriptors. availabletWidgetMap is loaded at initialize from the
 * Dojo widgets and feeds the select-all generation.
 */
package com.ibm.tivoli.maximo.map.mapman.beans;

import com.ibm.tivoli.maximo.util.mbo.MboSetIterator;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.app.designer.virtual.MapControlToolItemMboSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.dojo.Dojo;
import psdi.webclient.system.runtime.WebClientRuntime;

public class ConfigureMapToolsDialogBean extends DataBean {

	/**
	 * Keyed by app name, with the tool list string as value; a later put for the same app replaces
	 * the earlier list.
	 */
	private Map<String, String> modifiedToolItems = new HashMap<String, String>();
	
	private Map<String, String> availabletWidgetMap = new HashMap<String, String>();

	/**
	 * Load the available map toolbar widgets
	 */
	@Override
	protected void initialize() throws MXException, RemoteException {
		MboRemote mbo = getMbo();
	    // With no current record the bean moves to the first row, so it has a current record.
	    if (mbo == null) 
	    {
	        moveTo(0);
	    }
		// Only widgets registered under the toolbar extension package are offered to the
		// select-all methods.
		availabletWidgetMap = Dojo.getAvailableWidgets(clientSession.getHttpSession().getServletContext(), "ibm.tivoli.fwm.mxmap.toolbar.ext");
	}

	@Override
	public int execute() throws MXException, RemoteException {
		WebClientRuntime wcr = WebClientRuntime.getWebClientRuntime();
		// With no pending changes nothing is saved and execute just returns EVENT_HANDLED.
		if (modifiedToolItems.size() > 0) {
			DataBean appsWithMapDataBean = app.getDataBean("CONFIGMAPTOOLS_showlistApps"); 
			MboSetRemote appsWithMap = appsWithMapDataBean.getMboSet();
			List<String> appNames = new ArrayList<String>();
			MboSetIterator appMbpSetIterator = new MboSetIterator(appsWithMap);
			
			while (appMbpSetIterator.hasNext()){
				MboRemote appMbo = appMbpSetIterator.next();
				String appName = appMbo.getString("app");
				// Only apps that are both in the bean's set and have a pending list are updated;
				// pending entries for apps not in the set are ignored.
				if (modifiedToolItems.containsKey(appName)){
					String modifiedToolsList = modifiedToolItems.get(appName);
					MboSetRemote presentationSet =  appMbo.getMboSet("MAXPRESENTATION");
					MboRemote presentationMbo = presentationSet.getMbo(0);
					// An app without a presentation record is skipped and not added to appNames,
					// so its descriptor is kept.
					if (presentationMbo != null) {
						String newPresentation = MapControlToolItemMboSet.generateNewPresentationFromToolItemsList(presentationMbo.getString("presentation"), modifiedToolsList);
						presentationMbo.setValue("presentation", newPresentation);
						appNames.add(appName);
					}
				}
			}
			// Saving comes before the descriptors are removed, so applications reloaded afterwards
			// read the saved presentation.
			appsWithMapDataBean.save();
//			removing the application descriptor refreshes the application, so the new tools will be configured
			for (int i=0; i < appNames.size(); i++) {
				wcr.removeAppDescriptor(appNames.get(i));
			}
		} 
		return EVENT_HANDLED;
	}

	public void updateAppToolItemsMap(String appName, String toolsList) {
		modifiedToolItems.put(appName, toolsList);
	}

	public int selectAllToolsForAllApps() throws MXException,RemoteException {
		DataBean toolsDataBean = this.app.getDataBean("map_controls_tools_item"); 
		toolsDataBean.selectAll();
		DataBean appsWithMapDataBean = this.app.getDataBean("CONFIGMAPTOOLS_showlistApps");
		MboSetRemote appsWithMap = appsWithMapDataBean.getMboSet();
		MboSetIterator appMbpSetIterator = new MboSetIterator(appsWithMap);
		while (appMbpSetIterator.hasNext()){
			MboRemote appMbo = appMbpSetIterator.next();
			selectAllToolsForApp(appMbo);
		}
		return EVENT_HANDLED;
	}

	public int selectAllToolsForCurrentApp() throws RemoteException, MXException {	
		DataBean appsWithMapDataBean = this.app.getDataBean("CONFIGMAPTOOLS_showlistApps");
		MboRemote appMbo = appsWithMapDataBean.getMbo();
		DataBean toolsDataBean = this.app.getDataBean("map_controls_tools_item"); 
		toolsDataBean.selectAll();
		selectAllToolsForApp(appMbo);
		return EVENT_HANDLED;
	}
	
	public void selectAllToolsForApp(MboRemote appMbo) throws RemoteException, MXException {
		String allToolsList = null;
		String appName = appMbo.getString("app");
		MboSetRemote mapControlSet = appMbo.getMboSet("APPMAPCONTROLS");
		// Adds a map control record when the app has none, so getMbo(0) below has a row to read.
		if (mapControlSet.getSize() < 1){
			mapControlSet.add();
		}
		MapControlToolItemMboSet toolItemsMboSet = (MapControlToolItemMboSet) mapControlSet.getMbo(0).getMboSet("CTRLMAPCONTROLTOOLITEM");
		// The pending list is null when this app has no changes yet, and is passed as the base for
		// the all-tools string.
		String currentToolsList = this.modifiedToolItems.get(appName);
		allToolsList = toolItemsMboSet.generateAllToolsEnabledString(this.getAvailabletWidgetMap(), currentToolsList, appName);
		this.modifiedToolItems.put(appName, allToolsList);
	}

	public String getModifiedToolsForApp(String appName) {
		return modifiedToolItems.get(appName);
	}

	/**
	 * Returns a copy, so callers that change the result do not alter the bean's own map.
	 */
	public Map<String, String> getAvailabletWidgetMap() {
		Map<String, String> widgetMap = new HashMap<String, String>();
		widgetMap.putAll(this.availabletWidgetMap);
		return widgetMap;
	}
}
