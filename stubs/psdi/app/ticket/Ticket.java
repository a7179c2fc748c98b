// Stand-in of the host: a ticket record; the assets selected in a list become its records under
// MULTIASSETLOCCI.
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class Ticket extends Mbo implements TicketRemote
{
    public void copyAssetsToMultiAsset(AssetSetRemote assets) throws MXException, RemoteException
    {
        for (Object asset : assets.getSelection())
            getMboSet("MULTIASSETLOCCI").add().setValue("assetnum", ((MboRemote) asset).getString("assetnum"), NOACCESSCHECK);
    }
}
