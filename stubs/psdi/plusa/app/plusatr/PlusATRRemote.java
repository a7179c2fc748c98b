// Stand-in of the host: a planning record of assets and their maintenance.
package psdi.plusa.app.plusatr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusATRRemote extends MboRemote
{
    void refreshAssetList() throws MXException, RemoteException;

    void validateEOs() throws MXException, RemoteException;

    void createPMsForTRAsset(MboSetRemote assets) throws MXException, RemoteException;

    void createAssociatedPMs(MboSetRemote assets) throws MXException, RemoteException;

    boolean assetValid(MboRemote asset) throws MXException, RemoteException;
}
