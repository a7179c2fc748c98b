// Stand-in of the host: a planning record of assets. It takes an asset of its MODEL (any asset when
// it has none); a PM made for an asset is a new record of the PM table with the asset's ASSETNUM and
// SITEID, one for each selected asset of the set given. Its asset list (records under PLUSATRASSET
// with an ASSETNUM and SITEID) is refreshed to the assets of the ASSET table it takes at its SITEID
// (else its ORGID): each one missing is added, each listed one it no longer takes is deleted. Its
// engineering orders need no work in the stand-in.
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
        java.util.Map<String, Mbo> taken = new java.util.LinkedHashMap<String, Mbo>();
        for (Mbo asset : getMboServer().getTable("ASSET"))
            if (asset.getString(isNull("siteid") ? "orgid" : "siteid").equals(getString(isNull("siteid") ? "orgid" : "siteid")) && assetValid(asset))
                taken.put(asset.getString("assetnum") + "/" + asset.getString("siteid"), asset);
        MboSetRemote list = getMboSet("PLUSATRASSET");
        MboRemote listed;
        for (int i = 0; (listed = list.getMbo(i)) != null; i++)
            if (taken.remove(listed.getString("assetnum") + "/" + listed.getString("siteid")) == null && !listed.toBeDeleted())
                listed.delete();
        for (Mbo asset : taken.values())
        {
            MboRemote added = list.add();
            added.setValue("assetnum", asset.getString("assetnum"));
            added.setValue("siteid", asset.getString("siteid"));
        }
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
