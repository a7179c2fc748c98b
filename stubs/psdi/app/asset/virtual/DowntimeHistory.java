// Stand-in of the host: what the downtime dialogs do to an asset: the dialog record's new state
// (ISRUNNING) and its date (CHANGEDATE) go to the asset, and a history record of them under the
// asset's DOWNTIME relationship.
package psdi.app.asset.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

class DowntimeHistory
{
    static void apply(MboRemote dialog, MboRemote asset) throws MXException, RemoteException
    {
        if (dialog == null || asset == null)
            return;
        asset.setValue("isrunning", dialog.getBoolean("isrunning"), MboConstants.NOACCESSCHECK);
        MboRemote history = asset.getMboSet("DOWNTIME").add();
        history.setValue("isrunning", dialog.getBoolean("isrunning"), MboConstants.NOACCESSCHECK);
        history.setValue("changedate", dialog.getDate("changedate"), MboConstants.NOACCESSCHECK);
    }
}
