// Stand-in of the host: a set of location records, in their hierarchy. Every storeroom is authorized.
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.HierarchicalMboSet;
import psdi.util.MXException;

public class LocationSet extends HierarchicalMboSet implements LocationSetRemote
{
    public void setItemForAddToStore(MboRemote item) throws MXException, RemoteException
    {
    }

    public String getSqlForAuthorizedStorerooms() throws MXException, RemoteException
    {
        return "1=1";
    }
}
