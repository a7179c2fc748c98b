// Stand-in of the host: a set of inventory records; the warnings of an add to a storeroom are
// the ones the set already holds.
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class InventorySet extends MboSet implements InventorySetRemote
{
    public void addItemsWarning() throws MXException, RemoteException
    {
    }

    public void addItemstoStorewarning() throws MXException, RemoteException
    {
    }

    public void addToolstoStorewarning() throws MXException, RemoteException
    {
    }
}
