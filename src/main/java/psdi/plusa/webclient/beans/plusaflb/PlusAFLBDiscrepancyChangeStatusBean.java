package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusa.app.plusaflb.PlusAFLBDiscrepancyRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.PageInstance;

public class PlusAFLBDiscrepancyChangeStatusBean extends DataBean {

	public PlusAFLBDiscrepancyChangeStatusBean() {
	}

	/**
	 * The check runs before super.initialize(), so the dialog will not open while the owning
	 * discrepancy has unsaved edits.
	 */
	@Override
	protected void initialize() throws MXException, RemoteException {
		//if row not saved then do not allow
		MboRemote discrep = mboSetRemote.getOwner();
		if (discrep != null && discrep instanceof PlusAFLBDiscrepancyRemote &&	discrep.isModified() ) {
			throw new MXApplicationException("plusaflb", "SaveIsRequired");
		}

		super.initialize();

	}



	@Override
	public int execute() throws MXException, RemoteException {
		MboRemote discrep = parent.getMbo();
		// this should un-modify the discrep so that the super refresh
		// does not force the save
		discrep.select();

		super.execute();


		AppBean discrepAppBean = app.getAppBean();

		// The id is read before the reset, because the reload would lose the current row.
		long discrepID = discrepAppBean.getMbo().getUniqueIDValue();

		//reload whole set
		discrepAppBean.reset();

		// Return the focus to the previous discrepancy.
		discrepAppBean.moveToUniqueId(discrepID);

		PageInstance pi = clientSession.getCurrentEvent().getWebClientSession().getCurrentApp().getPageStack().get(0);

		// This always ends on the acinspandmaint tab, whichever tab started the change.
		pi.gotoTab("acinspandmaint");

		return EVENT_HANDLED;
	}
}
