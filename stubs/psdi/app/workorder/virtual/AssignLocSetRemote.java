// Stand-in of the host: the repair locations that can take an assignment, as the beans see it.
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface AssignLocSetRemote extends MboSetRemote
{
    MboSetRemote getLocationSet(MboSetRemote laborQuery) throws MXException, RemoteException;
}
