/*
 * Lists the fleets tied to a master PM and removes one after a yes/no/cancel confirmation.
 * initialize refuses to open unless the current master PM has PLUSAREFMPM set; a null record
 * passes. deleteFleetFromMPM passes the selected fleet and its owning master PM to
 * validateAndDeactivateAssociatedPMs. That method is entered twice: once to raise the prompt, and
 * again with the answer.
 */
package psdi.plusa.webclient.beans.masterpm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusa.app.masterpm.PlusAMasterPMRemote;
import psdi.plusa.app.plusafleet.PlusACMFleetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusAViewAssociatedFleetsBean extends
		MultiselectDataBean {


	protected void initialize() throws MXException, RemoteException
    { 
		MboRemote mbo = app.getAppBean().getMbo();
		validateIfViewAssocFleetCanBeCalled(mbo);
		super.initialize();
    }

	protected void validateIfViewAssocFleetCanBeCalled(MboRemote mpm)
			throws MXException, RemoteException, MXApplicationException 
	{

		if (mpm != null) 
		{
		 if(!mpm.getBoolean("PLUSAREFMPM"))
		 {
			 throw new MXApplicationException("plusafleetmngmt",
						"createInheritedMPMDialogCanBeCalled");
		 }
	}
		

	}
	public int deleteFleetFromMPM() throws MXException, RemoteException
	{
		PlusACMFleetRemote fleetRemote = (PlusACMFleetRemote) getMbo();

		// With no current fleet row or no owning master PM, nothing happens and the event is still
		// reported as handled.
		if (fleetRemote != null) 
		{
			PlusAMasterPMRemote mpmRemote = (PlusAMasterPMRemote) fleetRemote.getOwner();
			if (mpmRemote != null) 
			{
				validateAndDeactivateAssociatedPMs(fleetRemote, mpmRemote);
			}
		}
		
		return EVENT_HANDLED;

	}


	protected void validateAndDeactivateAssociatedPMs(PlusACMFleetRemote fleet,
			MboRemote mpm) throws MXException, RemoteException {
		// With no answer yet (NULL), the prompt is thrown. The method then runs again with the
		// user's answer.
		switch (MXApplicationYesNoCancelException.getUserInput(
				"validateAndDeactivateAssociatedPMs", MXServer.getMXServer(),
				fleet.getUserInfo())) {

		case MXApplicationYesNoCancelException.NULL:
			throw new MXApplicationYesNoCancelException(
					"validateAndDeactivateAssociatedPMs", "plusamaspm",
					"validateAndDeactivateAssociatedPMs");

		case MXApplicationYesNoCancelException.YES:
			// On YES, the fleet drops the master PM by its MASTERPMNUM, the fleet's set is saved
			// and a dialog close is queued.
			fleet.dissociateFromMasterPM(mpm.getString("MASTERPMNUM"));
			fleet.getThisMboSet().save();
			clientSession.queueEvent(new WebClientEvent("dialogclose", app
					.getCurrentPageId(), null, this.clientSession));
			return;
			
		// NO aborts with an error, while CANCEL returns quietly; in both cases the fleet stays
		// associated.
		case MXApplicationYesNoCancelException.NO:
			throw new MXApplicationException("plusamaspm",
					"noFleetRemoval");

		case MXApplicationYesNoCancelException.CANCEL:
			return;
		}
	}

}
