package psdi.plusa.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * The PlusAWOListChildrenBean extends the DataBean. 
 */
public class PlusAWOListChildrenBean extends DataBean {

	/**
	 * We override the getMboSetRemote to not allow the CLOSED AND COMPLETED AND CANCELLED 
	 * workorders to be a part of useful selection as closed/completed children
	 */
	public MboSetRemote getMboSetRemote()
	throws MXException, RemoteException
	{		
		MboSetRemote mboSetRemote = null;        
		
		// Only under PlusAWOChangeStatusBean is a set built. The session's stored wonum list, e.g.
		// ('WO1','WO2'), is put into the where clause. Otherwise the result is null.
		if (getParent() instanceof PlusAWOChangeStatusBean) {
			PlusAWOChangeStatusBean testBean = (PlusAWOChangeStatusBean)getParent();
			MboRemote wo = (MboRemote)testBean.woChangeStatusList.get(this.clientSession);

			String woNumsInList = null;
			if( (woNumsInList = wo.getString("description_longdescription")) != null) {
				mboSetRemote = this.app.getAppBean().getMbo().getMboSet("$woPkgChildren", "WORKORDER", 
						"plusareferenceid in " + woNumsInList + " and plusareference = 'WRKPKG' " +
						"and status not in ('CLOSE', 'COMP', 'CAN') and plusareferenceid <> wonum and siteid = :siteid");
			}
		}
  
		// Listeners are notified even when no set was built.
		this.structureChangedEvent(this);
		this.fireChildChangedEvent();
  
		return mboSetRemote;
	}
}
