/*
 * Dialog action that revises the master PM linked to the parent bean's current OMP link record. It
 * clears read-only flags on the path to the master PM, runs the revision, saves, and moves the
 * parent bean onto the new revision.
 */
package psdi.plusa.webclient.beans.plusaomp;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboConstants;
import psdi.plusa.app.masterpm.PlusAMasterPMRemote;
import psdi.plusa.app.masterpm.PlusAMasterPMSetRemote;
import psdi.plusa.app.plusaomp.PlusAOMPLinkRemote;
import psdi.plusa.app.plusaomp.PlusAOMPLinkSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

public class PlusAReviseMasterPMBean extends DataBean
{
    public PlusAReviseMasterPMBean()
    {

    }

   @Override
public int execute() throws MXException, RemoteException
    {
	   PlusAOMPLinkRemote plusaomplinkRmt;
	   AppBean appbean = app.getAppBean();
	   MboRemote appwo=null;
	    appwo = appbean.getMbo();
	    // The READONLY flag is cleared at every level on the path to the master PM before the revision runs:
	    // the app record, the link set, the link, the master PM set and the master PM.
	    appwo.setFlag(MboConstants.READONLY, false);
	    plusaomplinkRmt = (PlusAOMPLinkRemote)this.parent.getMbo();
	    ((PlusAOMPLinkSetRemote) plusaomplinkRmt.getThisMboSet()).setFlag(MboConstants.READONLY, false);
	    plusaomplinkRmt.setFlag(MboConstants.READONLY, false);
	    PlusAMasterPMSetRemote plusamasterpmsetRmt = (PlusAMasterPMSetRemote) plusaomplinkRmt
	            .getMboSet("MASTERPM");
	    plusamasterpmsetRmt.setFlag(MboConstants.READONLY, false);
	    // Only the first master PM in the link's MASTERPM set is revised. When the set is empty,
	    // nothing is revised or saved.
	    PlusAMasterPMRemote plusamasterpmRmt = (PlusAMasterPMRemote) plusamasterpmsetRmt.getMbo(0);
		
        if (plusamasterpmRmt != null) {
            plusamasterpmRmt.setFlag(MboConstants.READONLY, false);
            plusamasterpmRmt.setParentPlusAOMPLink(plusaomplinkRmt);
            PlusAMasterPMRemote plusamasterpmrev = (PlusAMasterPMRemote)plusamasterpmRmt.revisePlusAMasterPM();            
            // The revision's unique ID is captured before the save so the parent bean can be
            // repositioned on it afterwards. Refresh and reload then redraw the table.
            long KeyValue = plusamasterpmrev.getUniqueIDValue();
            this.parent.save();
            this.parent.getMboForUniqueId(KeyValue); 
            this.parent.refreshTable();
            this.parent.reloadTable();                               
        }
        return EVENT_HANDLED;
    }   
}
