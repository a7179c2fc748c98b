// Stand-in of the host: a material issue record of the add-on. The rotating asset it issues
// (ROTASSETNUM) can be issued unless the asset, its child record under ASSET, is not
// serviceable (PLUSASERVICEABLE false).
package psdi.plusa.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusAMatUseTrans extends Mbo implements PlusAMatUseTransRemote
{
    public boolean verifyIfAssetCanBeIssued() throws MXException, RemoteException
    {
        if (isNull("rotassetnum"))
            return true;
        MboRemote asset = getMboSet("ASSET").getMbo(0);
        return asset == null || asset.isNull("plusaserviceable") || asset.getBoolean("plusaserviceable");
    }
}
