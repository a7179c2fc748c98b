/*
 * Revise dialog: execute creates a new revision of the parent's capability, saves, then
 * repositions the parent on the new revision.
 */
package psdi.plusa.webclient.beans.plusarolca;

import java.rmi.RemoteException;

import psdi.plusa.app.plusacmcapability.PlusACMCapabilityRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusACMReviseCapabilityBean extends DataBean
{

	public PlusACMReviseCapabilityBean()
	{

	
	}
	
    public int execute() 
    	throws MXException, RemoteException
    {
	   	 
	   	 PlusACMCapabilityRemote mbo=(PlusACMCapabilityRemote)parent.getMbo();
		 PlusACMCapabilityRemote mboRev = (PlusACMCapabilityRemote)mbo.reviseCapability();
		 // Read before the save so the new revision can still be found afterwards.
		 long uniqueidvalue = mboRev.getUniqueIDValue();
		 parent.save();
         
         parent.getMboForUniqueId(uniqueidvalue);
        return EVENT_HANDLED;
    }

}
