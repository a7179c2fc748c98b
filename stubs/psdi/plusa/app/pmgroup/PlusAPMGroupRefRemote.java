// Stand-in of the host: a reference of a PM group's hierarchy to a group, master PM or PM.
package psdi.plusa.app.pmgroup;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusAPMGroupRefRemote extends MboRemote
{
    MboRemote getParentRef(PlusAPMGroupRefRemote ref) throws MXException, RemoteException;
}
