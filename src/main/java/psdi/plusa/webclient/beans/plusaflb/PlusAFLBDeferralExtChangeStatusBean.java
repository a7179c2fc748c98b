/*
 * Changes a deferral extension's status. It selects the parent's current record and runs the
 * inherited status change. It then resets the plusadefext_table bean and the application bean, and
 * returns the application bean to its first row.
 */
package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;
import psdi.webclient.system.beans.DataBean;

public class PlusAFLBDeferralExtChangeStatusBean extends ChangeStatusBean {

	public PlusAFLBDeferralExtChangeStatusBean() {
	}

	/* (non-Javadoc)
	 * @see psdi.webclient.beans.common.ChangeStatusBean#execute()
	 */
	public int execute() throws MXException, RemoteException {
		MboRemote deferralExt = parent.getMbo();
				
		deferralExt.select();
		super.execute();
		
		DataBean defExtDb = app.getDataBean("plusadefext_table");
		defExtDb.fireDataChangedEvent();
		defExtDb.reset();
		
		DataBean discSetDb = app.getAppBean();
		discSetDb.reset();
		discSetDb.setCurrentRow( 0 );
		

		
		return EVENT_HANDLED;
	}

}
