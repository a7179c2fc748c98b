// Stand-in of the host: a work order as the beans see it.
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.asset.AssetSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface WORemote extends StatefulMboRemote
{
    void changeStatus(String status, Date date, String memo) throws MXException, RemoteException;

    void changeWorkOrderParent(MboRemote newParent) throws MXException, RemoteException;

    void copyAssetsToMultiAsset(AssetSetRemote assets) throws MXException, RemoteException;
}
