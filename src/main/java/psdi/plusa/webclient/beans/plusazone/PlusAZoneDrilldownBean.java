package psdi.plusa.webclient.beans.plusazone;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;

/*
 * This PlusAZoneDrilldownBean class is used to get instances of the control and bound components.
 */
public class PlusAZoneDrilldownBean extends DataBean {
	private ControlInstance sourceControl;
	private BoundComponentInstance boundComponent;

	/**
	 * Saves the source control and bound component (if any)
	 * of the calling dialog.
	 */
	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		// Get the instances of the control and bound component (if any) of the
		// source dialog
		WebClientEvent event = clientSession.getCurrentEvent();
		// The source control is the one that raised the event opening this dialog; later steps
		// call it, so it must be present.
		sourceControl = event.getSourceControlInstance();
		BoundComponentInstance sourceComponent = (BoundComponentInstance) sourceControl
				.getComponent(event.getTargetId());
		// If not null, get bound component specified by the linked table's
		// property
		if (sourceComponent != null) {
			// The target component's "linkedcomponent" property names the component that gets the
			// chosen value; when the target is not found, the bound component stays null.
			String boundComponentName = sourceComponent
					.getProperty("linkedcomponent");
			boundComponent = (BoundComponentInstance) sourceControl
					.getComponent(boundComponentName);
		}
	}

	/* Returns the control instance used to select rows from the tree. */
	protected ControlInstance getSourceControl() {
		return sourceControl;
	}

	/* Returns the bound component that will receive the returned value */
	protected BoundComponentInstance getBoundComponent() {
		return boundComponent;
	}

}
