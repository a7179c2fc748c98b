// Stand-in of the host: a set of flight log book discrepancies. Each selected discrepancy gets a
// deferral, or a work order (a new record under PLUSAWORKORDER with its description).
package psdi.plusa.app.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusAFLBDiscrepancySet extends MboSet implements PlusAFLBDiscrepancySetRemote
{
    public void createDeferrals() throws MXException, RemoteException
    {
        for (Object discrepancy : getSelection())
            ((PlusAFLBDiscrepancyRemote) discrepancy).createDeferral(true);
    }

    public void createWorkOrders() throws MXException, RemoteException
    {
        for (Object discrepancy : getSelection())
        {
            MboRemote workOrder = ((MboRemote) discrepancy).getMboSet("PLUSAWORKORDER").add();
            workOrder.setValue("description", ((MboRemote) discrepancy).getString("description"));
        }
    }
}
