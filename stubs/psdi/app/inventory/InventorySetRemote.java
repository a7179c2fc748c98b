// Stand-in of the host: a set of inventory records.
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface InventorySetRemote extends MboSetRemote
{
    void addItemsWarning() throws MXException, RemoteException;

    void addItemstoStorewarning() throws MXException, RemoteException;

    void addToolstoStorewarning() throws MXException, RemoteException;
}
