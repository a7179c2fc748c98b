/*
 * After the base filter runs on the slot table, queues refreshall events for both availability
 * trees so they redraw against the filtered rows.
 */
package psdi.plusa.webclient.beans.qual;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * This class is an extension of {@link psdi.webclient.system.beans.DataBean}.
 * 
 */
public class PlusASlotTableBean extends DataBean {

	@Override
	public int filterrows() throws MXException {        
		int result = super.filterrows();
		// Only availmonth_tree is checked; the availhours_tree event is queued under that same
		// condition.
		if (clientSession.getControlInstance("availmonth_tree") != null) {
			clientSession.queueEvent(new WebClientEvent(
					"refreshtree", "availmonth_tree",
					"refreshall", clientSession));
			clientSession.queueEvent(new WebClientEvent(
					"refreshtree", "availhours_tree",
					"refreshall", clientSession));
		}
		// Returns the base filter's result unchanged.
		return result;
	}
	
}
