// Stand-in of the host: a set of location records. Every storeroom is authorized.
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LocationSet extends MboSet implements LocationSetRemote
{
    public void setItemForAddToStore(MboRemote item) throws MXException, RemoteException
    {
    }

    public String getSqlForAuthorizedStorerooms() throws MXException, RemoteException
    {
        return "1=1";
    }
}
