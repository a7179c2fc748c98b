/*
 * Keeps the dependent part tables in step with the selected rule item. After initialization and
 * after each row highlight, it resets and redraws two related table beans, chosen by the
 * application id. Highlighting by index also queues refresh events for variation trees, chosen by
 * this table's own id.
 */
package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusACMPositionRulesItemsBean extends PlusACMPositionRulesBean  
{
	@Override
	protected void initialize() throws MXException, RemoteException 
	{
		// The refresh runs only after super.initialize() has returned, so it sees this bean after
		// its own setup.
		super.initialize();
		refreshAssociatedContent();
	}
	@Override
	public int highlightrow() throws MXException 
	{
		int retval = super.highlightrow();
		refreshAssociatedContent();
		return retval;
	}
	@Override
	public int highlightrow(int index) throws MXException
	{
		int retval = super.highlightrow(index);
		// The match ignores case, and an id containing "plusarules_items_table" also contains
		// "items_table", so such a table queues both tree refresh events.
		if(getId().toLowerCase().indexOf("items_table")>-1)
		{
			clientSession.queueEvent(new WebClientEvent("refreshtree", "items_variations_tree", "refreshall", clientSession));				
		}
		if(getId().toLowerCase().indexOf("plusarules_items_table")>-1)
		{
			clientSession.queueEvent(new WebClientEvent("refreshtree", "plusarules_items_variations_tree", "refreshall", clientSession));				
		}
		refreshAssociatedContent();
		return retval;
	}
	/**
	 * For "plusacm" and "plusaasset" it resets the two matching table beans and fires data and
	 * structure change events before refreshing and reloading them. A bean that is not found is
	 * skipped, and any other or null app id does nothing.
	 */
	private void refreshAssociatedContent() throws MXException {
		String appId = app.getId();
		if (appId != null) {
			if (appId.equals("plusacm")) {
				DataBean part = app.getDataBean("higher_part_table");
				if (part != null) {
					part.reset();
					part.fireDataChangedEvent();
					part.fireStructureChangedEvent();
					part.refreshTable();
					part.reloadTable();
				}
				DataBean xcat = app.getDataBean("xitem_cross_structural_part_table");
				if (xcat != null) {
					xcat.reset();
					xcat.fireDataChangedEvent();
					xcat.fireStructureChangedEvent();
					xcat.refreshTable();
					xcat.reloadTable();
				}
			}
			else if (appId.equals("plusaasset")) {
				DataBean part = app.getDataBean("plusarules_higher_part_table");
				if (part != null) {
					part.reset();
					part.fireDataChangedEvent();
					part.fireStructureChangedEvent();
					part.refreshTable();
					part.reloadTable();
				}
				DataBean xcat = app.getDataBean("plusarules_xitem_cross_structural_part_table");
				if (xcat != null) {
					xcat.reset();
					xcat.fireDataChangedEvent();
					xcat.fireStructureChangedEvent();
					xcat.refreshTable();
					xcat.reloadTable();
				}
			}
		}
	} // refreshAssociatedContent

}
