// Stand-in of the host: an asset record.
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface AssetRemote extends StatefulMboRemote
{
    void addMoreAssetsToSet(MboSetRemote assets, MboSetRemote target) throws MXException, RemoteException;

    void createTicket(MboRemote ticket) throws MXException, RemoteException;

    void createWO(MboRemote workOrder) throws MXException, RemoteException;
}
