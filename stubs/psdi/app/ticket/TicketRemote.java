// Stand-in of the host: a ticket (service request, incident, problem) as the beans see it.
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface TicketRemote extends MboRemote
{
    void copyAssetsToMultiAsset(AssetSetRemote assets) throws MXException, RemoteException;

    java.util.Vector createWorkorder() throws MXException, RemoteException;
}
