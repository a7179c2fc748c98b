package psdi.plusa.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * The PlusAWOChildrenBean extends the DataBean. 
 */
public class PlusAWOChildrenBean extends DataBean {

	/**
	 * We override the getMboSetRemote to not allow the CLOSED AND COMPLETED AND CANCELLED 
	 * workorders to be a part of useful selection as closed/completed children.
	 * The work package's own work order is left out of its children.
	 */
	protected MboSetRemote getMboSetRemote()
	throws MXException, RemoteException
	{
		MboSetRemote mboSetRemote = null;        
		MboRemote wo = this.app.getAppBean().getMbo();
		// Open orders of the current order's work package (plusareferenceid equal to its wonum),
		// on its site, excluding the package order itself.
		SqlFormat sqf = new SqlFormat(wo, "plusareferenceid = :wonum " +
												"and plusareference = 'WRKPKG' " +
												"and status not in ('CLOSE', 'COMP', 'CAN') " +
												"and plusareferenceid <> wonum " +
												"and siteid = :1"); 
		sqf.setObject(1, "WORKORDER", "SITEID", wo.getString("siteid"));
		mboSetRemote = wo.getMboSet("$woPkgChildren", "WORKORDER", sqf.format());
  
		// Notify listeners that the set has changed.
		this.structureChangedEvent(this);
		// Listeners are notified each time the set is rebuilt.
		this.fireChildChangedEvent();
  
		return mboSetRemote;
	}  
}
