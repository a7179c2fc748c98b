/*
 * Revises the current master PM from a dialog and then shows the revision.
 */
package psdi.plusa.webclient.beans.masterpm;

import java.rmi.RemoteException;

import psdi.plusa.app.masterpm.PlusAMasterPMRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAReviseMasterPMBean extends DataBean
{
	

    public int execute() throws MXException, RemoteException
    {
        // The revision's unique id is taken before saving, so the parent can be repositioned on
        // the new record after the save.
        long idOfCurrentPm = ((PlusAMasterPMRemote)((PlusAMasterPMRemote)parent.getMbo()).revisePlusAMasterPM())
                .getUniqueIDValue();        
        parent.save();
        parent.getMboForUniqueId(idOfCurrentPm);      
        return EVENT_HANDLED;
    }

}
