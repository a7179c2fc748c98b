// Stand-in of the host: a planning record of assets. It takes an asset of its MODEL (any asset when
// it has none); a PM made for an asset is a new record of the PM table with the asset's ASSETNUM and
// SITEID, one for each selected asset of the set given. Its asset list and engineering orders
// need no work in the stand-in.
package psdi.plusa.app.plusatr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusATR extends Mbo implements PlusATRRemote
{
    public void refreshAssetList() throws MXException, RemoteException
    {
    }

    public void validateEOs() throws MXException, RemoteException
    {
    }

    public void createPMsForTRAsset(MboSetRemote assets) throws MXException, RemoteException
    {
        createAssociatedPMs(assets);
    }

    public void createAssociatedPMs(MboSetRemote assets) throws MXException, RemoteException
    {
        MboSetRemote pms = getMboServer().getMboSet("PM", getUserInfo());
        for (Object asset : assets.getSelection())
        {
            MboRemote pm = pms.add();
            pm.setValue("assetnum", ((MboRemote) asset).getString("assetnum"));
            pm.setValue("siteid", ((MboRemote) asset).getString("siteid"));
        }
        pms.save();
    }

    public boolean assetValid(MboRemote asset) throws MXException, RemoteException
    {
        return isNull("model") || getString("model").equals(asset.getString("model"));
    }
}
