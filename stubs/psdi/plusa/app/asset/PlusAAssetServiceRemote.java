// Stand-in of the host: the asset service of the add-on, as the beans look it up by the name ASSET.
package psdi.plusa.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetServiceRemote;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public interface PlusAAssetServiceRemote extends AssetServiceRemote
{
    String getAviationMeter(UserInfo userInfo, String meter) throws MXException, RemoteException;

    long performProjection(MboRemote asset, long runId, boolean finalTurn) throws MXException, RemoteException;

    void resetProjection(MboRemote asset, long runId) throws MXException, RemoteException;
}
