package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;

import psdi.plusa.app.plusaflb.PlusAFLBDiscrepancySetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusAFLBDiscrepancyCreateDefBean extends DataBean {

	public PlusAFLBDiscrepancyCreateDefBean() {
	}

	/**
	 * runLongOp calls this method again by name, so the method must stay named createDef.
	 * hasLongOpCompleted lets the later call skip the empty-selection check and refresh the table.
	 */
	public int createDef() throws MXException, RemoteException {
		
		DataBean discrepDefDb = app.getDataBean("plusacdef_table");
		
		if ( discrepDefDb == null)
		{
			// When the page has no plusacdef_table bean, one is built here over PLUSAFLBNODEFDISC,
			// with this bean as its parent.
			discrepDefDb = new DataBean();
			discrepDefDb.setId("plusacdef_table");
			discrepDefDb.setParent(this, "PLUSAFLBNODEFDISC");
						
			//Have to reset the app bean.  By default it gets created when the first DataBean other
			//than the app bean is created.  Because the name does not match the page, it won't get 
			//created.  Do this to provide some way to go to the acinspandmaint_table DataBean.
			app.getAppBean().reset();
		}
		
		PlusAFLBDiscrepancySetRemote discrepDefSet = (PlusAFLBDiscrepancySetRemote)discrepDefDb.getMboSet();
		if (discrepDefSet.getSelection().size() == 0 && !clientSession.hasLongOpCompleted())
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"plusaflb",
					"DiscrepSelEmptyDef",
					null);
			return EVENT_HANDLED;
		}
		
		if (this.clientSession.runLongOp(this, "createDef"))
		{
			discrepDefSet.createDeferrals();
	    }	
		
		if (this.clientSession.hasLongOpCompleted())
		{
			DataBean discrepAppBean = app.getDataBean("acinspandmaint_table");
			if ( discrepAppBean != null )
			{
				discrepAppBean.fireDataChangedEvent();
				discrepAppBean.reset();
			}
			clientSession.queueEvent(new WebClientEvent("dialogok", clientSession.getCurrentPageId(), "", clientSession));
		}
		
		return EVENT_HANDLED;
	}
}
