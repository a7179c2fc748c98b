// Stand-in of the host: the location service, as the beans look it up by the name LOCATION.
package psdi.app.location;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.app.item.ItemRemote;
import psdi.app.item.ItemSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Declares only the location service calls the beans make, a small part of the host's service
 * interface.
 */
public interface LocationServiceRemote
{
    void restart() throws MXException, RemoteException;

    void setIsTool(boolean isTool) throws MXException, RemoteException;

    MboSetRemote addItemsToStoreroom(UserInfo userInfo, ItemSetRemote items, MboRemote storeroom, boolean save, String binnum) throws MXException, RemoteException;

    MboSetRemote addItemsToStoreroomBulk(UserInfo userInfo, ItemSetRemote items, MboSetRemote storerooms, boolean save, String binnum) throws MXException, RemoteException;

    void addItemsToStoreroom(UserInfo userInfo, ItemSetRemote items, String storeroom, String siteid, boolean save) throws MXException, RemoteException;

    MboSetRemote getKitComponentsNotYetInStore(UserInfo userInfo, ItemRemote kit, String storeroom, String siteid, Hashtable defaultBins) throws MXException, RemoteException;

    void warningsFromAddItemsToStore() throws MXException, RemoteException;

    void warningsFromNonStockedOrgs() throws MXException, RemoteException;
}
