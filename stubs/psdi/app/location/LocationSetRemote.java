// Stand-in of the host: a set of location records.
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.HierarchicalMboSetRemote;
import psdi.util.MXException;

public interface LocationSetRemote extends HierarchicalMboSetRemote
{
    void setItemForAddToStore(MboRemote item) throws MXException, RemoteException;

    String getSqlForAuthorizedStorerooms() throws MXException, RemoteException;
}
