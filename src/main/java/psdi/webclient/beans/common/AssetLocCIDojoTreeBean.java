package psdi.webclient.beans.common;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

import psdi.app.common.virtual.ExtDrillDownRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Tree bean that shows one detail section for the selected node and creates work orders or service
 * requests against it.
 */
public class AssetLocCIDojoTreeBean extends AssetLocDojoTreeBean {

	/**
	 * Unique IDs of the last created WO and SR, kept between the two calls of the yes/no prompt so
	 * the second call can open the record.
	 */
	private long woID;
	private long srID;

	public AssetLocCIDojoTreeBean() {
		// The inherited listener is removed before being replaced, otherwise both would react to
		// data events.
		removeListener(sectionHandlerListener);
		
		sectionHandlerListener = new DataBeanListener()
		{
			String assetSectionId = "extended_drilldown_asset_details";
			String ciSectionId = "extended_drilldown_ci_details";
			String locationSectionId = "extended_drilldown_location_details";
			String pmSectionId = "extended_drilldown_pm_details";
			String itemSectionId = "extended_drilldown_item_details";
			
			// Every event hides all five sections before at most one is shown again.
			private List<String> sections = Arrays.asList(new String[] { assetSectionId, ciSectionId, locationSectionId, pmSectionId, itemSectionId });
			
			public void hideAllSections(List<String> sections) {
				for (String sectionId : sections) {
					// A missing control is skipped, so pages without some sections still work.
					ControlInstance section = AssetLocCIDojoTreeBean.this.clientSession.getControlInstance(sectionId);
		        	if(section != null) {
		        		section.setVisibility(false);
		        	}
		        }
			}
			
			private void displaySection(String sectionId) {
				ControlInstance section = AssetLocCIDojoTreeBean.this.clientSession.getControlInstance(sectionId);
	        	if(section != null) {
	        		section.setVisibility(true);
	        	}
			}
			
			@Override
			public void structureChangedEvent(DataBean speaker) {
				try {
					hideAllSections(sections);
					// The order sets priority: asset, then location, PM, CI, item. The first
					// related set with a record decides; if none has one, all sections stay
					// hidden.
					if (AssetLocCIDojoTreeBean.this.getMbo().getMboSet("ASSET").getMbo(0) != null) {
						displaySection(assetSectionId);
					} else if (AssetLocCIDojoTreeBean.this.getMbo().getMboSet("LOCATION").getMbo(0) != null) {
						displaySection(locationSectionId);
					} else if (AssetLocCIDojoTreeBean.this.getMbo().getMboSet("PM").getMbo(0) != null) {
						displaySection(pmSectionId);
					} else if (AssetLocCIDojoTreeBean.this.getMbo().getMboSet("CI").getMbo(0) != null) {
						displaySection(ciSectionId);
					} else if (AssetLocCIDojoTreeBean.this.getMbo().getMboSet("ITEM").getMbo(0) != null) {
						displaySection(itemSectionId);
					}
				} catch (RemoteException e) {
				} catch (MXException e) {
				}
			}

			public void dataChangedEvent(DataBean speaker) {
				// Data changes run the same visibility logic as structure changes.
				structureChangedEvent(speaker);
			}
		};
		addListener(sectionHandlerListener);
	}

	/**
	 * Works in two calls. The first creates and saves the WO, then throws a yes/no prompt. The
	 * second call follows the user's answer and, on yes, opens the saved WO by its unique ID.
	 * Returns 1.
	 */
	public int createWorkOrder() throws RemoteException, MXException {
		// Read the user's answer to the work order message, if any
		int res = MXApplicationYesNoCancelException.getUserInput("extDrilldownCreateWO", MXServer.getMXServer(),
				getMXSession().getUserInfo());
		// No answer yet: create a new work order
		if (res == MXApplicationYesNoCancelException.NULL) {
			// Get the currently selected MBO
			ExtDrillDownRemote ddRemote = (ExtDrillDownRemote) getMbo();
			MboRemote selectedMbo = ddRemote.getPointedMbo();
			if (selectedMbo == null) {
				throw new MXApplicationException("extdrilldown", "selectAssetOrLocationOrCI");
			}
			// Get the work order mbo set
			MboSetRemote set = getMXSession().getMboSet("WORKORDER");
			// If the pointed record is none of CI, location or asset, no WO is added and the
			// user is asked to select one of those.
			String wonum = "";
			// Based on the type of MBO selected, set the appropriate
			// field in the WO
			if (selectedMbo.isBasedOn("CI")) {
				MboRemote wo = set.add();
				wo.setValue("CINUM", selectedMbo.getString("CINUM"));
				wonum = wo.getString("WONUM");
				// Kept in the field so the later yes answer can navigate to this WO.
				woID = wo.getUniqueIDValue();
			} else if (selectedMbo.isBasedOn("LOCATION") || selectedMbo.isBasedOn("LOCHIERARCHY")) {
				MboRemote wo = set.add();
				wo.setValue("LOCATION", selectedMbo.getString("LOCATION"));
				wonum = wo.getString("WONUM");
				woID = wo.getUniqueIDValue();
			} else if (selectedMbo.isBasedOn("ASSET")) {
				MboRemote wo = set.add();
				wo.setValue("ASSETNUM", selectedMbo.getString("ASSETNUM"));
				wonum = wo.getString("WONUM");
				woID = wo.getUniqueIDValue();
			} else {
				set.close();
				throw new MXApplicationException("extdrilldown", "selectAssetOrLocationOrCI");
			}
			// The WO is saved before the prompt, so it exists whatever the user answers.
			set.save();
			set.close();
			// fire exception to let the user know that a new WO is created
			throw new MXApplicationYesNoCancelException("extDrilldownCreateWO", "extdrilldown", "WOCreated",
					new String[] { wonum });
		} else if (res == MXApplicationYesNoCancelException.YES) {
			// User answered yes: go to the new WO
			WebClientEvent event = new WebClientEvent("changeapp", app.getId(),
					clientSession.getCurrentEvent().getValue(), null, null, this.woID, clientSession);
			clientSession.queueEvent(event);
		}
		// Any answer other than yes ends here without navigating.
		return EVENT_HANDLED;
	}

	/**
	 * Same two-call flow as createWorkOrder, for service requests tracked in srID.
	 */
	public int createServiceRequest() throws RemoteException, MXException {
		// Read the user's answer to the SR message, if any
		int res = MXApplicationYesNoCancelException.getUserInput("extDrilldownCreateSR", MXServer.getMXServer(),
				getMXSession().getUserInfo());
		// No answer yet: create a new SR
		if (res == MXApplicationYesNoCancelException.NULL) {
			// Get the currently selected MBO
			ExtDrillDownRemote ddRemote = (ExtDrillDownRemote) getMbo();
			MboRemote selectedMbo = ddRemote.getPointedMbo();
			if (selectedMbo == null) {
				throw new MXApplicationException("extdrilldown", "selectAssetOrLocationOrCI");
			}
			// Get the SR mbo set
			MboSetRemote set = getMXSession().getMboSet("SR");
			String ticketid = "";
			// set the selected MBO in the SR
			if (selectedMbo.isBasedOn("CI")) {
				MboRemote sr = set.add();
				sr.setValue("CINUM", selectedMbo.getString("CINUM"));
				ticketid = sr.getString("TICKETID");
				srID = sr.getUniqueIDValue();
			} else if (selectedMbo.isBasedOn("LOCATION") ||selectedMbo.isBasedOn("LOCHIERARCHY")) {
				MboRemote sr = set.add();
				sr.setValue("LOCATION", selectedMbo.getString("LOCATION"));
				ticketid = sr.getString("TICKETID");
				srID = sr.getUniqueIDValue();
			} else if (selectedMbo.isBasedOn("ASSET")) {
				MboRemote sr = set.add();
				sr.setValue("ASSETNUM", selectedMbo.getString("ASSETNUM"));
				ticketid = sr.getString("TICKETID");
				srID = sr.getUniqueIDValue();
			} else {
				set.close();
				throw new MXApplicationException("extdrilldown", "selectAssetOrLocationOrCI");
			}
			set.save();
			set.close();
			// fire exception to let the user know that a new SR is created
			throw new MXApplicationYesNoCancelException("extDrilldownCreateSR", "extdrilldown", "SRCreated",
					new String[] { ticketid });
		} else if (res == MXApplicationYesNoCancelException.YES) {
			// User answered yes: go to the new SR
			WebClientEvent event = new WebClientEvent("changeapp", app.getId(),
					clientSession.getCurrentEvent().getValue().toString(), null, null, this.srID, clientSession);
			clientSession.queueEvent(event);
		}
		return EVENT_HANDLED;
	}

	public synchronized int execute() throws MXException, RemoteException {
		// without a source control, use the default behaviour
		if (getSourceControl() == null) {
			return super.execute();
		}
		ResultsBean resultsBean = app.getResultsBean();
		String dataAttribute = getSourceControl().getProperty("dataattribute");
		ExtDrillDownRemote ddRemote = (ExtDrillDownRemote) getMbo();
		MboRemote selectedMbo;
		selectedMbo = ddRemote.getPointedMbo();
		if (selectedMbo == null) {
			throw new MXApplicationException("jspmessages", "table_noselectedrows");
		}
		String appId = "";
		long uniqueId;
		// Only a control without a dataattribute drills down here; any other goes to the default
		// behaviour.
		if (dataAttribute == null || dataAttribute.isEmpty()) {
			String objectName = selectedMbo.getThisMboSet().getMboSetInfo().getObjectName();
			// When the results bean already lists the selected record's object type, nothing more
			// is done here.
			if (resultsBean != null && resultsBean.getMboSet().getMboSetInfo().getObjectName().equals(objectName)) {
				// app is already setup
				return super.execute();
			}
			uniqueId = selectedMbo.getUniqueIDValue();
			// Only CI records are handled here; other types fall through to super.execute().
			if (selectedMbo.isBasedOn("CI")) {
				appId = "ci";
				
				//If we are on CI app, drilldown within application.
				String sCurrentAppId = clientSession.getCurrentApp().getAppBean().getMboName();
				// When the current app's main object matches the selected record's type, the
				// record is loaded in place instead of switching apps.
				if(sCurrentAppId.equals( selectedMbo.getThisMboSet().getMboSetInfo().getObjectName() ))
				{
					//Same App Different Uniqueid, refresh Current App data
					ResultsBean resultBean = app.getResultsBean();
					// The query and list are cleared before the record is looked up by unique ID.
					resultBean.resetQbe();
					resultBean.reset();
				
					resultBean.getMboForUniqueId(uniqueId);
	                //go to the insert tab of the current app
	                WebClientEvent event1 = new WebClientEvent("gototab", clientSession.getCurrentAppId(), "insert", clientSession);
	                clientSession.queueEvent(event1);
					return EVENT_HANDLED;						
				}
				WebClientEvent event = new WebClientEvent("changeapp", app.getId(), appId, null, null, uniqueId, clientSession);
				clientSession.queueEvent(event);
				return EVENT_HANDLED;
			}
		}
		return super.execute();
	}
}
