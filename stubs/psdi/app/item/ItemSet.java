// Stand-in of the host: a set of item records; the warnings of an add to a storeroom are the ones
// the set already holds.
package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ItemSet extends MboSet implements ItemSetRemote
{
    public void addItemsWarning() throws MXException, RemoteException
    {
    }
}
