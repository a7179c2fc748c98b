// Stand-in of the host: the add-on's build data interpreter service (PLUSABDI).
package psdi.plusa.util;

import java.rmi.RemoteException;
import java.util.List;

import psdi.security.UserInfo;
import psdi.util.MXException;

public interface PlusABDIServiceRemote
{
    PlusABDIInterpreterInterface getBDIInterpreter() throws MXException, RemoteException;

    List<String> getBDIListenersForSite(String siteId) throws MXException, RemoteException;

    String getBDIStatusColor(String status, boolean nonSerialized, String orgId) throws MXException, RemoteException;

    String getBDIStatusIcon(String status, boolean nonSerialized, String orgId) throws MXException, RemoteException;

    boolean isBDIProcessingAsset(long assetId, long topAssetId, String siteId, UserInfo userInfo) throws MXException, RemoteException;

    void updateBDIQueue(long queueId, String status, UserInfo userInfo) throws MXException, RemoteException;

    void updateBDIQueue(long queueId, String status, MXException error, UserInfo userInfo) throws MXException, RemoteException;

    void processQueuedAssets(UserInfo userInfo) throws MXException, RemoteException;
}
