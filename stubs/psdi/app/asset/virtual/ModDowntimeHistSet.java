// Stand-in of the host: the manage-downtime-history dialog's set; its execute records the
// change its record holds on the asset that owns it (see DowntimeHistory).
package psdi.app.asset.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ModDowntimeHistSet extends MboSet
{
    public void execute() throws MXException, RemoteException
    {
        DowntimeHistory.apply(getMbo(), getOwner());
    }
}
