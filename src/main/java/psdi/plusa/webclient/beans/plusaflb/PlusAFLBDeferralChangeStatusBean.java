package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;
import psdi.webclient.system.beans.DataBean;

/**
 * Status change for a deferral row that restores row focus on the discrepancy and deferral tables
 * afterwards.
 */
public class PlusAFLBDeferralChangeStatusBean extends ChangeStatusBean {

	public PlusAFLBDeferralChangeStatusBean() {
	}

	/* (non-Javadoc)
	 * @see psdi.webclient.beans.common.ChangeStatusBean#execute()
	 */
	public int execute() throws MXException, RemoteException {
		MboRemote discrep = parent.getMbo();
		// this should un-modify the discrep so that the super refresh
		// does not force the save
		discrep.select();
		
		// Both row positions are taken before super.execute(), because the resets below would lose
		// them.
		int deferralRow = parent.getCurrentRow();
		int discrepRow = 0;
		
		DataBean discDb = app.getDataBean("acinspandmaint_table");
		if ( discDb != null ) {
			discrepRow = discDb.getCurrentRow();
		}
		
		
		// The reloads sit in finally, so the tables are refreshed even when the status change
		// throws.
		try {
			super.execute();
		} finally {
			
			//reload the whole discrep set
			DataBean discSetDb = app.getAppBean();
			discSetDb.reset();
			discSetDb.setCurrentRow( 0 );
			
			if ( discDb != null ) {
				//readjust the discrep page
				discDb.fireDataChangedEvent();
				discDb.reset();
				discDb.setCurrentRow( discrepRow );
			}

			DataBean deferralDb = app.getDataBean("plusadef_table");
			deferralDb.fireDataChangedEvent();
			deferralDb.reset();
			deferralDb.setCurrentRow( deferralRow );
		}
		return EVENT_HANDLED;
	}

}
