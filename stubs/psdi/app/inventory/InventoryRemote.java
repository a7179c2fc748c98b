// Stand-in of the host: an inventory record (an item in a storeroom).
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface InventoryRemote extends MboRemote
{
    void copyAssetsForIssue(MboSetRemote assets, MboRemote issueLine) throws MXException, RemoteException;
}
