// Stand-in of the host: a contract record as its application shows it.
package psdi.app.contract.warranty;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface WarrantyViewRemote extends MboRemote
{
    void copyAssetsToContractAsset(AssetSetRemote assets) throws MXException, RemoteException;
}
