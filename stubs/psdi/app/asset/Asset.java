// Stand-in of the host: an asset record. Assets picked in a list join a set as new records of it;
// a ticket or work order made from the asset takes its number and site; saving it saves its
// related records.
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class Asset extends StatefulMbo implements AssetRemote
{
    /** Each selected asset of the list becomes a new record of the target set (ASSETNUM, SITEID). */
    public void addMoreAssetsToSet(MboSetRemote assets, MboSetRemote target) throws MXException, RemoteException
    {
        for (Object picked : assets.getSelection())
        {
            MboRemote row = target.add();
            row.setValue("assetnum", ((MboRemote) picked).getString("assetnum"), NOACCESSCHECK);
            row.setValue("siteid", ((MboRemote) picked).getString("siteid"), NOACCESSCHECK);
        }
    }

    public void createTicket(MboRemote ticket) throws MXException, RemoteException
    {
        ticket.setValue("assetnum", getString("assetnum"), NOACCESSCHECK);
        ticket.setValue("assetsiteid", getString("siteid"), NOACCESSCHECK);
    }

    public void createWO(MboRemote workOrder) throws MXException, RemoteException
    {
        workOrder.setValue("assetnum", getString("assetnum"), NOACCESSCHECK);
        workOrder.setValue("siteid", getString("siteid"), NOACCESSCHECK);
    }

    /** The asset's related records (its new tickets and work orders among them) are saved with it. */
    public void save() throws MXException, RemoteException
    {
        for (MboSetRemote related : getRelatedSets().values())
            related.save();
    }
}
