/*
 * Backs the deferral dialog. execute applies the dialog's values, saves this bean and the
 * plusadef_table and plusadefext_table beans, then resets the parent's set so it reloads.
 * cancelDeferral resets the deferral and discrepancy table beans, queues the dialog close and a
 * switch to the acinspandmaint tab, then saves the application bean.
 */
package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusAFLBDeferralDialogBean extends DataBean {

	public PlusAFLBDeferralDialogBean() {
	}
	
	@Override
	public void initialize() throws MXException, java.rmi.RemoteException {
		super.initialize();
	}

	public synchronized int execute() throws MXException,java.rmi.RemoteException {
		super.execute();
		save();
		parent.fireDataChangedEvent();
		parent.getMboSet().reset();
		
		MboRemote defMbo = parent.getMbo();
		// When the reloaded parent record still has no plusadefid, the user is sent back to the
		// acinspandmaint tab.
		if ( defMbo != null && defMbo.isNull("plusadefid")) {
			clientSession.queueEvent(new WebClientEvent("gototab", clientSession.getCurrentAppId(), "acinspandmaint", clientSession));
		}
		return EVENT_HANDLED;
	}

	public synchronized void save() throws MXException {
		super.save();
		app.getDataBean("plusadef_table").save();
		app.getDataBean("plusadefext_table").save();
		
		fireStructureChangedEvent();
	}
	
	public int dialogok() throws MXException {
		return 2;
	}

	public int cancelDeferral() throws MXException
	{
		DataBean deferralDataBean = app.getDataBean( "plusaflb_deferral_table" );
		// Each lookup can return null, so a missing bean is skipped rather than reset.
		if ( deferralDataBean != null )
		{
			deferralDataBean.reset();
		}
		
		DataBean discDataBean = app.getDataBean( "acinspandmaint_table" );
		if ( discDataBean != null )
		{
			discDataBean.reset();
		}
		
		clientSession.queueEvent( new WebClientEvent( "dialogclose", app.getCurrentPageId(), null, clientSession ) );
		clientSession.queueEvent(new WebClientEvent("gototab", clientSession.getCurrentAppId(), "acinspandmaint", clientSession));

		// Save the whole discrepancy set
		DataBean discSetDb = app.getAppBean();
		discSetDb.save();
		
		return 2;
	}
}
