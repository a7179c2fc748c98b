// Stand-in of the host: the labor that can take an assignment, as the beans see it.
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface AssignLaborSetRemote extends MboSetRemote
{
    void setFromSKD(boolean fromSKD) throws MXException, RemoteException;

    MboSetRemote getLaborSet() throws MXException, RemoteException;
}
