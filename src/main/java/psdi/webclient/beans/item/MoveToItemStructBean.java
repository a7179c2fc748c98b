/*
 * Wraps the framework's hierarchical move. When the source component's bound attribute holds a
 * value, the triggering control's move-to data source defaults to ias before the call is
 * delegated.
 */
package psdi.webclient.beans.item;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class MoveToItemStructBean extends DataBean {
	public MoveToItemStructBean() {
	}

	public int hierarchicalmove() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		ComponentInstance component = event.getSourceComponentInstance();
		ControlInstance ctrl = event.getSourceControlInstance();
		// The attribute name comes from the component's dataattribute property, so the same
		// handler serves whichever field the component is bound to.
		String dataAttribute = component.getProperty("dataattribute");// Get the dataattribute of the source component
		// Default the move-to data source when the attribute has a value
		if (!WebClientRuntime.isNull(getString(dataAttribute))) {
			String moveToSrc = ctrl.getProperty("movetodatasrc");
			if (WebClientRuntime.isNull(moveToSrc)) {
				// Set only when the control has no movetodatasrc of its own.
				ctrl.setProperty("movetodatasrc", "ias");
			}
			return super.hierarchicalmove();
		} else {
			return super.hierarchicalmove();
		}

	}
}
