// Stand-in of the host: a contract record; the assets selected in a list become its records under
// CONTRACTASSET.
package psdi.app.contract.warranty;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class WarrantyView extends Mbo implements WarrantyViewRemote
{
    public void copyAssetsToContractAsset(AssetSetRemote assets) throws MXException, RemoteException
    {
        for (Object asset : assets.getSelection())
            getMboSet("CONTRACTASSET").add().setValue("assetnum", ((MboRemote) asset).getString("assetnum"), NOACCESSCHECK);
    }
}
