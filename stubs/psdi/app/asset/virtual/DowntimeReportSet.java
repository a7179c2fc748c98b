// Stand-in of the host: the report-downtime dialog's set. Its execute records the change its
// record holds on the asset that owns it (see DowntimeHistory) and saves the asset.
package psdi.app.asset.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class DowntimeReportSet extends MboSet
{
    public void execute() throws MXException, RemoteException
    {
        DowntimeHistory.apply(getMbo(), getOwner());
        if (getOwner() != null)
            getOwner().getThisMboSet().save();
    }
}
