// Stand-in of the host: a work order record.
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class WO extends Mbo implements WORemote
{
    /** The work order goes under the new parent: its PARENT is the parent's WONUM. */
    public void changeWorkOrderParent(MboRemote newParent) throws MXException, RemoteException
    {
        setValue("PARENT", newParent.getString("WONUM"));
    }
}
