// Stand-in of the host: an inventory record. The assets picked for an issue become rows of the
// issue line's ISSUEASSET set.
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class Inventory extends Mbo implements InventoryRemote
{
    public void copyAssetsForIssue(MboSetRemote assets, MboRemote issueLine) throws MXException, RemoteException
    {
        for (Object asset : assets.getSelection())
            issueLine.getMboSet("ISSUEASSET").add().setValue("assetnum", ((MboRemote) asset).getString("assetnum"), NOACCESSCHECK);
    }
}
