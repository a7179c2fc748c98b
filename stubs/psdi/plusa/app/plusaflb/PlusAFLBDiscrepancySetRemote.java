// Stand-in of the host: a set of flight log book discrepancies.
package psdi.plusa.app.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusAFLBDiscrepancySetRemote extends MboSetRemote
{
    void createDeferrals() throws MXException, RemoteException;

    void createWorkOrders() throws MXException, RemoteException;
}
