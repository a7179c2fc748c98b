package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;

import psdi.plusa.app.plusaflb.PlusAFLBDiscrepancySetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusAFLBDiscrepancyCreateWOBean extends DataBean {

	public PlusAFLBDiscrepancyCreateWOBean() {
	}

	/**
	 * runLongOp calls this method again by name, so the method must keep the name createWO. On the
	 * completed pass, the empty-selection check is skipped and the results are shown.
	 */
	public int createWO() throws MXException, RemoteException
	{
		/*
		 * The bulletin board message is used here to prevent the duplicate creation of work orders
		 */
		try {
			
			// The entry is keyed by name plus the user's info, and the finally block removes the
			// same pair on every exit.
			MXServer.getBulletinBoard().post("PLUSAFLBDISCCWO", this.app.getAppBean().getMbo().getUserInfo());
			
			DataBean discrepCWODb = app.getDataBean("plusacwo_table");
			if ( discrepCWODb == null)
			{
				// Built on demand over PLUSAFLBOPENDISC when the page has no plusacwo_table bean.
				discrepCWODb = new DataBean();
				discrepCWODb.setId("plusacwo_table");
				discrepCWODb.setParent(this, "PLUSAFLBOPENDISC");
				
				//Have to reset the app bean.  By default it gets created when the first DataBean other
				//than the app bean is created.  Because the name does not match the page, it won't get 
				//created.  Do this to provide some way to go to the acinspandmaint_table DataBean.
				app.getAppBean().reset();
			}
			
			PlusAFLBDiscrepancySetRemote discrepWOSet = (PlusAFLBDiscrepancySetRemote)discrepCWODb.getMboSet();
			if (discrepWOSet.getSelection().size() == 0 && !clientSession.hasLongOpCompleted())
			{
				clientSession.showMessageBox(clientSession.getCurrentEvent(),
						"plusaflb",
						"DiscrepSelEmpty",
						null);
				return EVENT_HANDLED;
			}
				
			if (this.clientSession.runLongOp(this, "createWO"))
			{
				discrepWOSet.createWorkOrders();
		    }	

			if (this.clientSession.hasLongOpCompleted())
			{
				DataBean discrepAppBean = app.getDataBean("acinspandmaint_table");
				if (discrepAppBean != null)
				{
					discrepAppBean.fireDataChangedEvent();
					discrepAppBean.reset();
				}
				
				clientSession.queueEvent(new WebClientEvent("dialogok", clientSession.getCurrentPageId(), "", clientSession));
				
				// The success message is shown after the dialogok event has been queued.
				clientSession.showMessageBox(clientSession.getCurrentEvent(),
						"plusaflb",
						"WOsCreated",
						null);
			}						
		} finally {			
			/*
			 * Whatever happens remove this message from the board
			 */			
			MXServer.getBulletinBoard().remove("PLUSAFLBDISCCWO", this.app.getAppBean().getMbo().getUserInfo());
		
		}			
		return EVENT_HANDLED;
	}
}
