// Stand-in of the host: the set of inbox column settings. setInboxColumns stores one default
// column in the table, so that the next fetch finds it.
package psdi.app.inbxconfig;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class InbxConfigSet extends MboSet implements InbxConfigSetRemote
{
    public void setInboxColumns() throws MXException, RemoteException
    {
        MboRemote column = add();
        column.setValue("attributename", "DESCRIPTION", NOACCESSCHECK);
        save();
    }
}
