/*
 * Replaces the section-visibility listener inherited from AssetLocCIDojoTreeBean with one that
 * shows at most one drill-down details section. The section is chosen by which related set of the
 * current record has a first record, checked in the order asset, location, PM, CI, item. When none
 * of them has one, all five sections are hidden. Data changes run the same logic as structure
 * changes.
 */
package psdi.webclient.beans.common;

import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.controller.ControlInstance;

public class AssetLocCIItemDojoTreeBean extends AssetLocCIDojoTreeBean {

	public AssetLocCIItemDojoTreeBean() {
		// The parent's listener is removed before the field is reassigned; otherwise it would stay
		// registered and also set visibility.
		removeListener(sectionHandlerListener);
		sectionHandlerListener = new DataBeanListener() {

			@Override
			public void structureChangedEvent(DataBean speaker) {

				// These ids must match control ids on the page; a control that is not found comes
				// back null and is skipped by the checks below.
				String assetSectionId = "extended_drilldown_asset_details";
				String ciSectionId = "extended_drilldown_ci_details";
				String locationSectionId = "extended_drilldown_location_details";
				String pmSectionId = "extended_drilldown_pm_details";
				String itemSectionId = "extended_drilldown_item_details";

				ControlInstance assetSection = AssetLocCIItemDojoTreeBean.this.clientSession
						.getControlInstance(assetSectionId);
				
				ControlInstance ciSection = AssetLocCIItemDojoTreeBean.this.clientSession
						.getControlInstance(ciSectionId);

				ControlInstance locationSection = AssetLocCIItemDojoTreeBean.this.clientSession
						.getControlInstance(locationSectionId);

				ControlInstance pmSection = AssetLocCIItemDojoTreeBean.this.clientSession
						.getControlInstance(pmSectionId);
				
				ControlInstance itemSection = AssetLocCIItemDojoTreeBean.this.clientSession
						.getControlInstance(itemSectionId);
				
				try {
					// The order of checks sets the precedence: a record with both an asset and a
					// location shows only the asset section.
					if (AssetLocCIItemDojoTreeBean.this.getMbo().getMboSet("ASSET").getMbo(0) != null) {
						if (assetSection != null) {
							assetSection.setVisibility(true);
						}
						if (locationSection != null) {
							locationSection.setVisibility(false);
						}
						if (pmSection != null) {
							pmSection.setVisibility(false);
						}
						if (ciSection != null) {
							ciSection.setVisibility(false);
						}
						if (itemSection != null) {
							itemSection.setVisibility(false);
						}
					} else if (AssetLocCIItemDojoTreeBean.this.getMbo().getMboSet("LOCATION").getMbo(0) != null) {
						if (assetSection != null) {
							assetSection.setVisibility(false);
						}
						if (locationSection != null) {
							locationSection.setVisibility(true);
						}
						if (pmSection != null) {
							pmSection.setVisibility(false);
						}
						if (ciSection != null) {
							ciSection.setVisibility(false);
						}
						if (itemSection != null) {
							itemSection.setVisibility(false);
						}
					} else if (AssetLocCIItemDojoTreeBean.this.getMbo().getMboSet("PM").getMbo(0) != null) {
						if (assetSection != null) {
							assetSection.setVisibility(false);
						}
						if (locationSection != null) {
							locationSection.setVisibility(false);
						}
						if (pmSection != null) {
							pmSection.setVisibility(true);
						}
						if (ciSection != null) {
							ciSection.setVisibility(false);
						}
						if (itemSection != null) {
							itemSection.setVisibility(false);
						}
					} else if (AssetLocCIItemDojoTreeBean.this.getMbo().getMboSet("CI").getMbo(0) != null) {
						if (assetSection != null) {
							assetSection.setVisibility(false);
						}
						if (locationSection != null) {
							locationSection.setVisibility(false);
						}
						if (pmSection != null) {
							pmSection.setVisibility(false);
						}
						if (itemSection != null) {
							itemSection.setVisibility(false);
						}
						if (ciSection != null) {
							ciSection.setVisibility(true);
						}
					} else if (AssetLocCIItemDojoTreeBean.this.getMbo().getMboSet("ITEM").getMbo(0) != null) {
						if (assetSection != null) {
							assetSection.setVisibility(false);
						}
						if (locationSection != null) {
							locationSection.setVisibility(false);
						}
						if (pmSection != null) {
							pmSection.setVisibility(false);
						}
						if (ciSection != null) {
							ciSection.setVisibility(false);
						}
						if (itemSection != null) {
							itemSection.setVisibility(true);
						}
					} else {
						if (assetSection != null) {
							assetSection.setVisibility(false);
						}
						if (locationSection != null) {
							locationSection.setVisibility(false);
						}
						if (pmSection != null) {
							pmSection.setVisibility(false);
						}
						if (ciSection != null) {
							ciSection.setVisibility(false);
						}
						if (itemSection != null) {
							itemSection.setVisibility(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A data change recomputes visibility exactly as a structure change does.
			public void dataChangedEvent(DataBean speaker) {
				structureChangedEvent(speaker);
			}
		};
		// Registers the replacement so it receives this bean's events.
		addListener(sectionHandlerListener);
	}

}
