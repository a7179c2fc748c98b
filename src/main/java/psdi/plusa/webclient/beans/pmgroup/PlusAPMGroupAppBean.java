/*
 * App bean actions that hand the current PM group record or its set to the table tree bean behind
 * the pmgroup_tree control, or ask the group record to synchronize its associated actions.
 */
package psdi.plusa.webclient.beans.pmgroup;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.plusa.app.pmgroup.PlusAPMGroupRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class PlusAPMGroupAppBean extends AppBean
{
	public PlusAPMGroupAppBean()
	{
	}

	public int addGPMChild() throws RemoteException, MXException
	{
		// The control's data bean is cast to PlusAPMGroupTableTreeBean; when there is none,
		// nothing is added.
		PlusAPMGroupTableTreeBean tb = (PlusAPMGroupTableTreeBean)clientSession.getControlInstance("pmgroup_tree").getDataBean();
				
		if(tb != null)
		{
			tb.addGPMToPMGroupRef(this.getMbo());
		}
		
		return 2;		
	}
	
	public int createGPMChild() throws RemoteException, MXException
	{
		PlusAPMGroupTableTreeBean tb = (PlusAPMGroupTableTreeBean)clientSession.getControlInstance("pmgroup_tree").getDataBean();
		// Create actions pass the whole set rather than the current record.
		MboSetRemote set = this.getMboSet();
				
		if(tb != null)
		{
			tb.copyGPMToPMGroupRef(set);
		}
		
		return 2;
	}
	
	public int createMPMChild() throws RemoteException, MXException
	{
		PlusAPMGroupTableTreeBean tb = (PlusAPMGroupTableTreeBean)clientSession.getControlInstance("pmgroup_tree").getDataBean();
		MboSetRemote set = this.getMboSet();
				
		if(tb != null)
		{
			tb.copyMPMToPMGroupRef(set);
		}
		
		return 2;
	}
	
	public int createSPMChild() throws RemoteException, MXException
	{
		PlusAPMGroupTableTreeBean tb = (PlusAPMGroupTableTreeBean)clientSession.getControlInstance("pmgroup_tree").getDataBean();
		MboSetRemote set = this.getMboSet();
				
		if(tb != null)
		{
			tb.copyPMToPMGroupRef(set);
		}
		
		return 2;
	}
	
	public int SYNCSACT() throws RemoteException, MXException
    {
		// The current record must be a PlusAPMGroupRemote for the cast to succeed.
		PlusAPMGroupRemote pmGroup = (PlusAPMGroupRemote)this.getMbo();
		
		pmGroup.synchronizeAssociatedActions();
		
		return 2;
    }

}
