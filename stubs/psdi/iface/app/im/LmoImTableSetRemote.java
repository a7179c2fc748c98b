// Stand-in of the host: the set behind the select-LMO dialog of an IM record.
package psdi.iface.app.im;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface LmoImTableSetRemote extends MboSetRemote
{
    void fillData(MboSetRemote imSet) throws MXException, RemoteException;

    void fillParent(MboSetRemote parentSet) throws MXException, RemoteException;
}
