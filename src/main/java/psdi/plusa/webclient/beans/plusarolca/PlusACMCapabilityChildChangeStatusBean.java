/*
 * Status-change dialog for a child capability. Each before-handler first requires e-signature
 * authentication for the STATUS option, then resends its event to the current page. execute saves
 * the first capability reached from the parent record through PLUSACMCAPABILITY, not this dialog's
 * own row, then refreshes the parent table and signals a structure change so the table redraws.
 */
package psdi.plusa.webclient.beans.plusarolca;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusACMCapabilityChildChangeStatusBean
//Simple change status bean to override execute method to support Revision Capabilities
extends DataBean
{
	public int beforedolongop() throws MXException, RemoteException {
        // An exception from this check leaves the method before the event is resent.
        checkESigAuthenticated("STATUS");
        Utility.sendEvent(new WebClientEvent("dolongop", app.getCurrentPageId(), null, sessionContext));
        return EVENT_HANDLED;
    }
	
	
	
	public int beforedialogok()
        throws MXException, RemoteException
    {
        checkESigAuthenticated("STATUS");
        Utility.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, sessionContext));
        return EVENT_HANDLED;
    }
    
	@Override
    public int execute()
        throws MXException, RemoteException
    {
        MboRemote mbo = parent.getMbo();
        mbo.select();
        MboRemote changedMbo = mbo.getMboSet("PLUSACMCAPABILITY").getMbo(0);
        save(changedMbo);
        parent.refreshTable();
        parent.fireStructureChangedEvent();
        return 2;
    }
}
