/*
 * Status-change dialog for master PMs that reads the current and target statuses as internal
 * values before the base execute runs. When a change from PNDREV to ACTIVE is made outside the
 * list tab, the parent is saved and then moved to the record in PLUSAORIGMASTERPM, if one exists.
 */
package psdi.plusa.webclient.beans.masterpm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.plusa.app.masterpm.PlusAMasterPMRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;

public class PlusAMasterPMChangeStatusBean extends ChangeStatusBean
{

    @Override
    public int execute() throws MXException, RemoteException
    {
        PlusAMasterPMRemote changeMasterPmStatusRemote = (PlusAMasterPMRemote)parent.getMbo();
        // Both values are translated through the record's own status list, so the comparison below
        // uses internal codes whatever the display language.
        String currentStatus = ((Mbo) changeMasterPmStatusRemote).getTranslator().toInternalString(changeMasterPmStatusRemote.getPlusAStatusListName(), changeMasterPmStatusRemote.getString("plusastatus"));
        String targetStatus = ((Mbo) changeMasterPmStatusRemote).getTranslator().toInternalString(changeMasterPmStatusRemote.getPlusAStatusListName(), getMbo().getString("status"));

        super.execute();

        if (!this.app.onListTab() && currentStatus.equals("PNDREV") && targetStatus.equals("ACTIVE"))
        {
            // save
            parent.save();

            // jump to the original master pm
            changeMasterPmStatusRemote = (PlusAMasterPMRemote)changeMasterPmStatusRemote.getMboSet("PLUSAORIGMASTERPM").getMbo(0);
    
            if(changeMasterPmStatusRemote!=null)
            {
                long id = changeMasterPmStatusRemote.getUniqueIDValue();
                parent.getMboForUniqueId(id);
            }
        }
        return EVENT_HANDLED;
    }
}
