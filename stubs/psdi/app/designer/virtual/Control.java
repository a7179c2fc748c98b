// Stand-in of the host's screen designer: a control of an app's screen (the app's map control);
// its tool items are its CTRLMAPCONTROLTOOLITEM records.
package psdi.app.designer.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class Control extends Mbo
{
    public MboSetRemote getMapControlToolItemMboSet() throws MXException, RemoteException
    {
        return getMboSet("CTRLMAPCONTROLTOOLITEM");
    }
}
